/*
 * Reads an installer inventory XML file once into a process-wide singleton and answers questions
 * about the homes it lists. The first call to getInstance(String) parses the file through the
 * constructor and readInventoryData. After that, getInstance() returns the same object, and it
 * throws IllegalStateException until a parse has succeeded. Parsing puts the home flagged CRS into
 * m_crsHome and every other home not marked removed into m_oraHomes. All query methods read only
 * those two fields, and node names reach callers through OraInvHome.
 */
package oracle.ops.verification.framework.util;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import oracle.ops.mgmt.trace.Trace;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class OUIData {

	static final String TAG_INVENTORY_ROOT = "INVENTORY";
	static final String TAG_HOMELIST = "HOME_LIST";
	static final String TAG_HOME = "HOME";
	static final String TAG_NODELIST = "NODE_LIST";
	static final String TAG_NODE = "NODE";
	static final String TAG_NAME = "NAME";
	static final String TAG_LOC = "LOC";
	static final String TAG_CRS = "CRS";
	static final String TAG_TYPE = "TYPE";
	static final String TAG_REMOVED="REMOVED";

	
	/**
	 * Set only after the constructor returns, so a failed parse leaves it false and getInstance()
	 * keeps throwing.
	 */
	private static boolean m_valid = false;
	private String m_invFile;
	/**
	 * Keyed by the home's NAME attribute, so a later home with the same name replaces the earlier
	 * entry.
	 */
	private Hashtable m_oraHomes = new Hashtable();
	/**
	 * When several non-removed homes are flagged CRS, the last one parsed is kept.
	 */
	private OraInvHome m_crsHome = null;
	private static OUIData m_thisInstance = null;



	/**
	 * constructor
	 */
	private OUIData(String filename) throws InvalidOUIInventoryDataException {
		m_invFile = filename;
		readInventoryData();
	}

	public static OUIData getInstance(){
		if (!m_valid){
			throw new IllegalStateException("OUIData has not been initialized");
		}
		return m_thisInstance;
	}

	/**
	 * Once an instance exists, later calls return it whatever file they name; the new file is
	 * never read.
	 */
	public static OUIData getInstance(String filename) throws InvalidOUIInventoryDataException {
		if (m_thisInstance != null) {
			return m_thisInstance;
		}
		m_thisInstance = new OUIData(filename);
		m_valid = true;
		return m_thisInstance;
	}

	public boolean isCRSInstalled(){
		return (m_crsHome != null);
	}

	public String getCRSHomeLocation(){
		if (m_crsHome == null)
			return null;
		return m_crsHome.getLocation();
	}

	public String[] getOracleHomeLocations(){
		if (m_oraHomes == null)
			return null;

		// Locations come out in Hashtable enumeration order, not file order, and the CRS home is
		// never among them.
		String[] locs = new String[m_oraHomes.size()];
		Enumeration enumeration = m_oraHomes.elements();
		int i = 0;
		while (enumeration.hasMoreElements()){
			locs[i] = ((OraInvHome)enumeration.nextElement()).getLocation();
			i++;
		}
		return locs;
	}

	public boolean isCRSInstalledOnNode(String node){
		if (m_crsHome == null)
			return false;
		boolean found = false;
		// Cannot be null here because m_crsHome was checked above.
		String[] nodes = getNodesAsStrArr(m_crsHome);
		// The node is reduced to the text before its first dot. A match is the full name equal to
		// an inventory entry, or that short form equal to the entry or to
		// VerificationUtil.getShortHostname of the entry, all ignoring case. For example, "n1.x"
		// matches an entry "N1" through the second test.
		int dotIdx = node.indexOf(".");
		String nodeNoDomain = node;
		if (dotIdx != -1){
			nodeNoDomain = node.substring(0, dotIdx);
		}
		for (int i = 0; i< nodes.length; i++){
			String crsNodeNoDomain = VerificationUtil.getShortHostname(nodes[i]);
			if ((node.equalsIgnoreCase(nodes[i]) ||
					nodeNoDomain.equalsIgnoreCase(nodes[i]))||
					nodeNoDomain.equalsIgnoreCase(crsNodeNoDomain)){
				found = true;
				Trace.out("==== CRS is installed on " + node);
				break;
			}
		}
		return found;
	}
	
	public String[] getCRSNodes(){
		// Returns null when no CRS home was parsed, so callers such as main must check before
		// looping.
		return getNodesAsStrArr(m_crsHome);
	}

	public boolean isaCRSHome(String loc){
		// Compares the whole location ignoring case with no path normalisation, so a trailing
		// separator makes two locations differ.
		return (m_crsHome != null) && (m_crsHome.getLocation().equalsIgnoreCase(loc));
	}

	public boolean isaOracleHome(String loc){
		if (m_oraHomes == null)
			return false;
		boolean matched = false;
		// Only non-CRS homes are searched; the CRS home location is answered by isaCRSHome.
		Enumeration enumeration = m_oraHomes.elements();
		while (enumeration.hasMoreElements()){
			OraInvHome home = (OraInvHome)enumeration.nextElement();
			if (home.getLocation().equalsIgnoreCase(loc)) {
				matched = true;
				break;
			}
		}
		return matched;
	}

	private void readInventoryData() throws InvalidOUIInventoryDataException {
		try {
			// The root must be INVENTORY, ignoring case. Only the first HOME_LIST is used, and
			// getElementsByTagName finds HOME and NODE_LIST at any depth beneath it. A file with
			// no HOME_LIST returns normally with no homes recorded.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// keep external entities and DTDs from being resolved while parsing
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (ParserConfigurationException pce) {
				Trace.out(pce);
			}
			DocumentBuilder parser = factory.newDocumentBuilder();
			// DefaultHandler ignores warnings and recoverable errors and rethrows fatal errors, so
			// only fatal parse errors reach the SAXException catch below.
			ErrorHandler handler = new DefaultHandler();
			parser.setErrorHandler(handler);
			Document doc = parser.parse(m_invFile);
			Element rootElm = doc.getDocumentElement();
			String rootElmStr = rootElm.getTagName();
			if (!rootElmStr.equalsIgnoreCase(TAG_INVENTORY_ROOT)){
				Trace.out("ERROR: Invalid root element "+rootElmStr);
				throw new InvalidOUIInventoryDataException("Invalid root element '"+rootElmStr+"'");
			}
			NodeList all_homelist = rootElm.getElementsByTagName(TAG_HOMELIST);
			Trace.out("==== "+all_homelist.getLength() +"'"+ TAG_HOMELIST +"'" + " found in " + m_invFile);
			if (all_homelist.getLength() <= 0) {
				Trace.out("==== HOMELIST does not exist in " + m_invFile);
				return;
			}
			Element hmListElm = (Element)all_homelist.item(0);
			NodeList allHomes = hmListElm.getElementsByTagName(TAG_HOME);
			Trace.out("==== "+allHomes.getLength() +"'"+ TAG_HOME +"'" + " found in " + m_invFile);
			for (int k=0; k < allHomes.getLength(); k++) {
				Element home = (Element)allHomes.item(k);
				String homeName = home.getAttribute(TAG_NAME);
				String homeLoc = home.getAttribute(TAG_LOC);
				String homeRmStat=home.getAttribute(TAG_REMOVED);
				// A home is skipped only when REMOVED equals "T", ignoring case; any other value
				// keeps it.
				boolean isHomeRemoved = ((homeRmStat!=null) && (homeRmStat.equalsIgnoreCase("T")) ? true : false);
				String homeCrs = home.getAttribute(TAG_CRS);
				// Only a CRS value of "true", ignoring case, makes this the CRS home; every other
				// value files it under m_oraHomes.
				boolean isCrsHome = ((homeCrs != null) && (homeCrs.equalsIgnoreCase("true")) ? true : false);
				Vector nodes_v = null;
				NodeList allNodelist = home.getElementsByTagName(TAG_NODELIST);
				if (allNodelist.getLength() <= 0){
					// A home with no NODE_LIST still gets an empty vector rather than null.
					nodes_v = new Vector(1);
				}else{
					nodes_v = getOraHomeNodes((Element)allNodelist.item(0));
				}
				if (isHomeRemoved) {
					Trace.out("==== ORACLE home marked 'removed'. Skipping : " + homeLoc);
					continue;
				} 
				OraInvHome oihome = null;
				if (isCrsHome){
					oihome = new OraInvHome(homeName, homeLoc, 1, nodes_v);
					m_crsHome = oihome;
					Trace.out("==== CRS home added: " + oihome);
				} else {
					oihome = new OraInvHome(homeName, homeLoc, 2, nodes_v);
					m_oraHomes.put(homeName, oihome);
					Trace.out("==== ORACLE home added: " + oihome);
				}
			}

		} catch (SAXException e) {
			// Every parse, I/O and parser-setup failure becomes InvalidOUIInventoryDataException,
			// which propagates out of the constructor.
			String errtxt = "'"+m_invFile+" is not well-formed. ";
			throw new InvalidOUIInventoryDataException(errtxt+e.getMessage());
		} catch (IOException e){
			throw new InvalidOUIInventoryDataException(e.getMessage());
		} catch (FactoryConfigurationError e) {
			throw new InvalidOUIInventoryDataException(e.getMessage());
		} catch (ParserConfigurationException e) {
			throw new InvalidOUIInventoryDataException(e.getMessage());
		}
	}

	private Vector getOraHomeNodes(Element ndlist){
		Vector nodes = new Vector();
		NodeList allNodes = ndlist.getElementsByTagName(TAG_NODE);
		for (int i = 0; i < allNodes.getLength(); i++) {
			Element aNode = (Element)allNodes.item(i);
			String nodename = aNode.getAttribute(TAG_NAME);
			// Names whose trimmed length is 0 or 1 are dropped, so "a" and "  " are skipped while
			// "n1" is kept. Kept names are stored untrimmed.
			if (nodename != null && nodename.trim().length() > 1){
				nodes.add(nodename);
			}
		}
		return nodes;
	}

	protected String[] getNodesAsStrArr(OraInvHome home){
		if (home == null)
			return null;

		return home.getNodelistAsStrArr();
	}

	public static void main(String[] args){
		if (args.length <= 0) {
			System.out.println("ERROR: Provide the OUI inventory file as the first arg");
			return;
		}
		try {
			// The first call parses the file named by the argument, and the no-argument call then
			// returns that same instance.
			OUIData.getInstance(args[0]);
			OUIData ouiData = OUIData.getInstance();
			System.out.println("Is CRS installed? " + ouiData.isCRSInstalled());
			System.out.println("Get CRS home. " + ouiData.getCRSHomeLocation());
			System.out.println("Get CRS Nodes: ");
			String[] crsNodes = ouiData.getCRSNodes();
			for (int i = 0; crsNodes != null && i<crsNodes.length; i++){
				System.out.println("\t"+crsNodes[i]);
			}
			System.out.println("All OHs: ");
			String[] ohomes = ouiData.getOracleHomeLocations();
			for (int k = 0; k<ohomes.length;k++){
				System.out.println("\t" + ohomes[k]);
			}

		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

}
