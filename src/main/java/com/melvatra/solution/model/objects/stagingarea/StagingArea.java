/*
 * Holds the settings of one staging area (name, directory, audit level, flags, metadata, capture
 * tables and several filters) and converts them to and from a JDOM element. fromXml reads the
 * attributes, then the capture tables. It then resets the three per-operation maps so each capture
 * table starts at TRUE, and only then applies the filters, which set listed tables to FALSE. toXml
 * writes the attributes and hands the filters to getFilterElement, whose helpers reverse the
 * fromXml helpers. Content filters live in a nested table-to-column map whose string values pack
 * the rule, its values and several rules using FILTER_DELIMITER and ':'.
 */
package com.melvatra.solution.model.objects.stagingarea;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Table;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.types.AuditLevel;
import com.melvatra.connect.common.utilities.XMLParsingException;
import com.melvatra.connect.common.utilities.XMLUtil;
import com.melvatra.guide.objects.ISolutionObject;
import com.melvatra.guide.objects.SolutionException;
import com.melvatra.guide.objects.Utilities;
import com.melvatra.solution.model.objects.metadata.Metadata;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

import org.jdom.Element;
import org.jdom.Text;

/**
 * Setters and getters share the collections by reference, so a map passed in or obtained here is
 * the same one that getFilterElement later serializes.
 */
public class StagingArea implements ISolutionObject {
	//	filter separator between operation and operation parameters
	public static final String FILTER_DELIMITER = "$$<==>$$";
	
	//	staging area name
	private String m_name = "StagingArea";
	
	//	staging area audit level
	private AuditLevel m_auditLevel = AuditLevel.NONE;
	
	//	staging area event expiration
	private String m_eventExpiration;
	
	//	uncommitted changes flag
	private boolean m_uncommittedChanges = true;
	
	/**
	 * Round-trips through the isExist attribute; it stays true until fromXml or setIsExist changes
	 * it.
	 */
	private boolean m_isExist = true;
	
	//	metadata
	private Metadata m_metadata = null;
	
	//	connect capture tables
	private List m_connectCaptureTable = new ArrayList();

	/**
	 * Reached only through getOperation and setOperation; fromXml, toXml and getFilterElement
	 * neither read nor write it.
	 */
	private Hashtable m_operation = new Hashtable();
	
	/**
	 * Maps table name to Boolean: fromXml sets TRUE for every capture table and FALSE for tables
	 * named in an UPDATE operationFilter; addOpFilter writes back only the FALSE names.
	 */
	private Hashtable m_updateOperation = new Hashtable();

	/**
	 * Same table-to-Boolean scheme, set to FALSE by operationFilter elements whose operations
	 * value is neither DELETE nor UPDATE.
	 */
	private Hashtable m_insertOperation = new Hashtable();
	
	/**
	 * Same table-to-Boolean scheme, set to FALSE by operationFilter elements whose operations
	 * value is exactly DELETE.
	 */
	private Hashtable m_deleteOperation = new Hashtable();
	
	// table name - list of columns (vector of strings)
	private Hashtable m_columnFilter = new Hashtable();
	
	//	watched columns per table - list of columns (vector of strings)
	private Hashtable m_changedColumn = new Hashtable();
	
	//	content based filter
	private Hashtable m_contentFilter = new Hashtable();
	
	//	the list of columns whose values should be in header, the list can be empty.
	private ArrayList m_headerColumnFilter = new ArrayList();
	
	//	is our tables are SQL based or structur based
	private boolean m_isSQLBased = false;
	//	audit secured
	private boolean m_isSecured = false;
	//	audit location
	private String m_stagingDirectory = "";
	
	
	//	the list of all filtered tables (the user select table to be audit)
	private List m_filterTableList = new ArrayList();
	
	public void setEventExpiration(String i_expiration){
		m_eventExpiration = i_expiration;
	}

	public boolean isExist(){
		return m_isExist;
	}
	
	public void setIsExist(boolean i_isExist){
		m_isExist = i_isExist;
	}	
	
	public void setUncommittedChanges(boolean changes){
		m_uncommittedChanges = changes;
	}
	
	/**
	 * Replaces the list as a whole; the operation maps are rebuilt from it only in fromXml, so
	 * tables added here get no TRUE entries until the next load.
	 */
	public void setConnectCaptureTable(List captureTable) {
		m_connectCaptureTable = captureTable;
	}

	
	/**
	 * Returns the live list; fromXml appends header columns to it without clearing it, so a second
	 * load on the same instance adds to the earlier entries.
	 */
	public List getHeaderColumnFilter(){
		return m_headerColumnFilter;
	}
	
	public Hashtable getChangedColumn(){
		return m_changedColumn;
	}

	public Hashtable getColumnFilter(){
		return m_columnFilter;
	}
	
	public Hashtable getContentFilter(){
		return m_contentFilter;
	}
	
	public Hashtable getOperation(){
		return m_operation;
	}
	
	public String getEventExpiration(){
		return m_eventExpiration;
	}
	
	public List getConnectCaptureTable(){
		return m_connectCaptureTable;
	}
	
	public List getFilterTableList(){
		return m_filterTableList;
	}
	
	public String getName() {
		return m_name;
	}

	
	public AuditLevel getAuditLevel(){
		return m_auditLevel;
	}
	
	//	setting the audit level
	public void setAuditLevel(AuditLevel level){
		m_auditLevel = level;
	}
	
	public boolean isUncommittedChanges(){
		return m_uncommittedChanges;
	}

	public void setChangedColumn(Hashtable column) {
		m_changedColumn = column;
	}
	
	public void setColumnFilter(Hashtable filter){
		m_columnFilter = filter;
	}

	public void setContentFilter(Hashtable filter){
		m_contentFilter = filter;
	}

	public void setOperation(Hashtable m_operation) {
		this.m_operation = m_operation;
	}
	
	/**
	 * Fills this instance from element and returns it. An unknown audit level or a table that
	 * fails to convert throws SolutionException after the fields read so far have already been
	 * overwritten.
	 */
	public ISolutionObject fromXml(Element element) throws SolutionException {
		m_name = element.getAttributeValue("name");
		
		// This attribute name must stay identical to the one toXml writes, or a saved staging
		// directory reads back as null.
		m_stagingDirectory = element.getAttributeValue("stagingDirctory");
		
		//	audit level - value
		String val = element.getAttributeValue("auditLevel");
		// Matching ignores case, so "Detail" yields DETAIL; a missing auditLevel attribute leaves
		// val null and the first comparison throws NullPointerException.
		if (val.equalsIgnoreCase("none")){
			m_auditLevel = AuditLevel.NONE;
		} else if (val.equalsIgnoreCase("statistics")){
			m_auditLevel = AuditLevel.STATISTICS;
		} else if (val.equalsIgnoreCase("header")){
			m_auditLevel = AuditLevel.HEADER;
		} else if (val.equalsIgnoreCase("detail")){
			m_auditLevel = AuditLevel.DETAIL;
		} else {
			throw new SolutionException("Invalid audit level: " + val);
		}
		
		//	get event expiration value
		m_eventExpiration = element.getAttributeValue("eventExpiration");
		
		//	get uncommited changes value
		m_uncommittedChanges = Utilities.getBooleanAttribute(element, "uncommittedChanges");

		m_isExist = Utilities.getBooleanAttribute(element, "isExist");

		
		m_isSQLBased = Utilities.getBooleanAttribute(element, "isSQLBased");
		
		m_isSecured = Utilities.getBooleanAttribute(element, "isSecured");
		
		//	get metadata
		Element metadataElement = element.getChild("metadata");
		// Without a metadata child, the previous m_metadata is kept rather than cleared.
		if (metadataElement != null){
			m_metadata = new Metadata();
			m_metadata.fromXml(metadataElement);
		}
		
		//	get cap tables
		Element tablesElement = element.getChild("tables");
		if (tablesElement != null){
			List tablesList = tablesElement.getChildren("table");
			if (tablesList != null){
				// A fresh Vector replaces the list only when a tables child exists; otherwise the
				// current capture tables are kept and still seed the operation maps below.
				m_connectCaptureTable = new Vector();
				Iterator i = tablesList.iterator();
				while(i.hasNext()){
					Element tableElement = (Element)i.next();
					
					Table table;
					try {
						// The element is converted into a Table by its class name; a conversion
						// failure is wrapped in SolutionException and stops the load midway.
						table = (Table)XMLUtil.convertJDomToCastor(tableElement,
								"com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Table");
					} catch (XMLParsingException e) {
						throw new SolutionException(e);
					}
										
					m_connectCaptureTable.add(table);
				}	
			}
		}
	
		
		// New maps drop the entries left by an earlier load, so the filters below start from the
		// current capture tables only.
		m_deleteOperation = new Hashtable();
		m_updateOperation = new Hashtable();
		m_insertOperation = new Hashtable();

		
		// Every capture table starts as TRUE in all three maps; two tables with the same name
		// collapse into one key.
		for (int i = 0; i < m_connectCaptureTable.size(); i++){
			m_deleteOperation.put(((Table)m_connectCaptureTable.get(i)).getName(), new Boolean(true));
			m_updateOperation.put(((Table)m_connectCaptureTable.get(i)).getName(), new Boolean(true));
			m_insertOperation.put(((Table)m_connectCaptureTable.get(i)).getName(), new Boolean(true));
		}
	
		//	get filters
		Element filters = element.getChild("filters");
		if (filters != null){
			//	get operation filters
			List operationsList = filters.getChildren("operationFilter");
			
			if (operationsList != null){
				Iterator i = operationsList.iterator();
				while(i.hasNext()){
					Element filterElement = (Element)i.next();
					String tables = filterElement.getAttributeValue("tableName");
					StringTokenizer tokenizer = new StringTokenizer(tables, ",");
					
					//	operation for these tables
					String op = filterElement.getAttributeValue("operations");
					
					Hashtable hash = null;
					// The comparison is exact and case-sensitive, so any other value, including
					// lower-case "delete" or "INSERT", falls to the insert map. Example:
					// tableName="A,B" with operations="UPDATE" sets A and B to FALSE in the update
					// map, even when A or B is not a capture table.
					if (op.equals("DELETE")){
						hash = m_deleteOperation;
					} else if (op.equals("UPDATE")){
						hash = m_updateOperation;
					} else {
						hash = m_insertOperation;
					}
					
					while (tokenizer.hasMoreTokens()){
						// Tokens are not trimmed, so "A, B" stores " B" with its leading space.
						hash.put(tokenizer.nextToken(), new Boolean(false));
					}
				
				}
			}
			
			//	get column based filter
			fromXmlColumnFilter(filters, "columnsFilter", m_columnFilter, "columns");
			
			//	get the changed column filter 
			fromXmlColumnFilter(filters, "changedColumnsFilter", m_changedColumn, "watchedColumns");
			

			//	Get the header filter - it is list of String (columns)
			List headerFilterList = filters.getChildren("headerColumnsFilter");
			// Every headerColumnsFilter element adds its comma-separated columns, in document
			// order, to one flat list.
			if (headerFilterList != null){
				Iterator i = headerFilterList.iterator();
				while(i.hasNext()){
					Element filterElement = (Element)i.next();
					String columns = filterElement.getAttributeValue("columns");
					
					StringTokenizer tokenizer = new StringTokenizer(columns, ",");
					while(tokenizer.hasMoreTokens()){
						m_headerColumnFilter.add(tokenizer.nextToken());
					}
				
				}
			}
			
			//	loop throw the contentBasedFilter
			fromXmlContentFilter(filters);
			
			//	get the which table for filter selected
			Element filterSelectedTablesElement = filters.getChild("filterSelectedTables");
			// Read like the tables section but kept separate, because addColumnFilter matches
			// watched columns against this list and not against the capture tables.
			if (filterSelectedTablesElement != null){
				List tablesList = filterSelectedTablesElement.getChildren("table");
				if (tablesList != null){
					m_filterTableList = new Vector();
					Iterator i = tablesList.iterator();
					while(i.hasNext()){
						Element tableElement = (Element)i.next();
						
						Table table;
						try {
							table = (Table)XMLUtil.convertJDomToCastor(tableElement,
									"com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Table");
						} catch (XMLParsingException e) {
							throw new SolutionException(e);
						}
											
						m_filterTableList.add(table);
					}	
				}
			}			
		}
		return this;
	}

	/**
	 * Builds one rule string per contentBasedFilter: the ruleOperation, then FILTER_DELIMITER
	 * before each child's text. Example: rule ">" with values 2 and 5 gives ">$$<==>$$2$$<==>$$5".
	 * A second element for the same table and column, with rule "=" and value 3, makes the stored
	 * string ">$$<==>$$2$$<==>$$5:=$$<==>$$3".
	 */
	private void fromXmlContentFilter(Element filters) {
		List filterList = filters.getChildren("contentBasedFilter");
		if (filterList != null){
			Iterator i = filterList.iterator();
			while(i.hasNext()){
				Element filterElement = (Element)i.next();

				//	column name and table name
				String columnName = filterElement.getAttributeValue("columnName");
				String tableName = filterElement.getAttributeValue("tableName");
				String rule = filterElement.getAttributeValue("ruleOperation");
				//	all values for this column
				List values = filterElement.getChildren();
				
				//	for one table/column we can have more than one rule, so we should get all values for our rule
				if (values == null){
					//	there is no data - try next element
					continue;
				}
				//	the rule id delimited by FILTER_DELIMITER
				StringBuffer buffer = new StringBuffer();
				buffer.append(rule);
				//	extract all our values, and add it to out rule
				Iterator j = values.iterator();
				while(j.hasNext()){
					Element valueElement = (Element)j.next();
					
					// Each child must have a Text node as its first content item; an empty child
					// or another node type makes this line throw.
					Text value = (Text)valueElement.getContent().get(0);
					
					buffer.append(FILTER_DELIMITER + value.getText());
				}

				Hashtable columns = (Hashtable)m_contentFilter.get(tableName);
				// The per-table column map is created on first use, so tables without content
				// rules have no key.
				if (columns == null){
					columns = new Hashtable();
					m_contentFilter.put(tableName, columns);
				}
				
				//	we have operation, and the value 
				String value = (String)columns.get(columnName);
				// Rules are joined with ':', which addContentBaseFilter splits on, so a ':' inside
				// a rule or value would cut it apart when written back.
				if (value == null){
					//	new rule
					columns.put(columnName, buffer.toString());
				} else {
					//	value is alway there, it is just to be consistent
					columns.put(columnName, value + ":" + buffer.toString());
				}
			}
		}
	}

	//	set the columns (filtered or watched)
	private void fromXmlColumnFilter(Element filters, String tagName, Hashtable filter, String attributeName) {
		// Parses each element's comma-separated attribute into a Vector keyed by table name. A
		// later element for the same table replaces the earlier one: two columnsFilter elements
		// for T with "a,b" and then "c" leave T mapped to [c]. The map itself is not cleared
		// first.
		List columnsFilterList = filters.getChildren(tagName);
		if (columnsFilterList != null){
			Iterator i = columnsFilterList.iterator();
			while(i.hasNext()){
				Element filterElement = (Element)i.next();
				String table = filterElement.getAttributeValue("tableName");
				String columns = filterElement.getAttributeValue(attributeName);
				
				StringTokenizer tokenizer = new StringTokenizer(columns, ",");
				
				Vector columnsVec = new Vector();
				while(tokenizer.hasMoreTokens()){
					columnsVec.add(tokenizer.nextToken());
				}
				
				filter.put(table, columnsVec);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.melvatra.guide.objects.ISolutionObject#toXml()
	 */
	@Override
	public Element toXml() throws SolutionException {
		// Writes the attributes, then the filters (including filterSelectedTables, since deploy is
		// false), then metadata and capture tables; fromXml finds children by name, so this order
		// only shapes the output.
		Element element = new Element("stagingArea");
		
		Utilities.setAttribute(element, "name", m_name);
		
		Utilities.setAttribute(element, "stagingDirctory", m_stagingDirectory);

		//	set the audit level value
		if (m_auditLevel == AuditLevel.NONE){
			// Levels are compared by identity; any level outside these four, including null,
			// throws SolutionException.
			Utilities.setAttribute(element, "auditLevel", "none");
		} else if (m_auditLevel == AuditLevel.STATISTICS){
			Utilities.setAttribute(element, "auditLevel", "statistics");
		} else if (m_auditLevel == AuditLevel.HEADER){
			Utilities.setAttribute(element, "auditLevel", "header");
		} else if (m_auditLevel == AuditLevel.DETAIL){
			Utilities.setAttribute(element, "auditLevel", "detail");
		} else {
			throw new SolutionException("Invalid audit level: " + m_auditLevel);
		}
		
		//	store event expiration
		Utilities.setAttribute(element, "eventExpiration", m_eventExpiration);
		
		//	set uncommited changes flag
		Utilities.setAttribute(element, "uncommittedChanges", m_uncommittedChanges);

		Utilities.setAttribute(element, "isExist", m_isExist);
		
		Utilities.setAttribute(element, "isSQLBased", m_isSQLBased);
		
		Utilities.setAttribute(element, "isSecured", m_isSecured);
		
		//	add filters
		element.addContent(getFilterElement(false));
		
		//	store metadata, if available
		if (m_metadata != null){
			element.addContent(m_metadata.toXml());
		}
		
		//	store the cap tables
		if (m_connectCaptureTable != null){
			// An empty list still writes an empty tables element, which fromXml reads back as an
			// empty Vector.
			Element tablesElement = new Element("tables");
			
			Iterator i = m_connectCaptureTable.iterator();
			while(i.hasNext()){
				Table table = (Table)i.next();
				
				try {
					// detachRootElement frees the converted element from its temporary document,
					// since JDOM refuses to add an element that already has a parent.
					tablesElement.addContent(XMLUtil.convertCastorToJDom(table).detachRootElement());
				} catch (XMLParsingException e) {
					throw new SolutionException(e);
				}

			}
			
			element.addContent(tablesElement);
		}
		
		return element;
	}

	//	create the filter element, if deploy do not add the filterSelectedTables
	public Element getFilterElement(boolean deploy) throws SolutionException{
		// Children come out in a fixed order: the DELETE, UPDATE and INSERT operation filters,
		// column filters, header columns, watched columns, content filters and, unless deploy is
		// true, the selected tables. The operation, column, header and content parts write nothing
		// when their data is empty.
		Element filters = new Element("filters");
		//	operation filter
		addOpFilter(filters, m_deleteOperation, "DELETE");
		
		addOpFilter(filters, m_updateOperation, "UPDATE");
		
		addOpFilter(filters, m_insertOperation, "INSERT");
		
		//	columns filter
		addColumnFilter(m_columnFilter, "columnsFilter", filters, "columns", false);
		
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < m_headerColumnFilter.size(); i++ ){
			buffer.append(m_headerColumnFilter.get(i) + ",");
		}
		//	get rid of last ","
		if (buffer.length() > 0){
			Element columnsFilter = new Element("headerColumnsFilter");
			// Drops the trailing comma, so [a, b] goes from "a,b," to "a,b"; with no header
			// columns the element is omitted.
			buffer.setLength(buffer.length() - 1);
			columnsFilter.setAttribute("columns", buffer.toString());
			
			filters.addContent(columnsFilter);			
		}
		
		//	watched columns
		addColumnFilter(m_changedColumn, "changedColumnsFilter", filters, "watchedColumns", true);

		//	add the content based filters
		addContentBaseFilter(filters);

		//	update the selected table for filter section
		if (!deploy && m_filterTableList != null){
			Element tablesElement = new Element("filterSelectedTables");
			
			Iterator i = m_filterTableList.iterator();
			while(i.hasNext()){
				Table table = (Table)i.next();
				
				try {
					tablesElement.addContent(XMLUtil.convertCastorToJDom(table).detachRootElement());
				} catch (XMLParsingException e) {
					throw new SolutionException(e);
				}
				
			}
			
			filters.addContent(tablesElement);
		}		
		
		return filters;
	}

	/**
	 * Reverses fromXmlContentFilter: each ':'-separated rule becomes one contentBasedFilter
	 * element with one value child per delimited value. Example: ">$$<==>$$2$$<==>$$5:=$$<==>$$3"
	 * yields a ">" element with values 2 and 5 and an "=" element with value 3. Hashtable
	 * iteration order is unspecified, so element order can differ from the loaded document.
	 */
	private void addContentBaseFilter(Element filters) {
		StringBuffer buffer = new StringBuffer();

		Iterator i = m_contentFilter.keySet().iterator();
		while(i.hasNext()){
			String key = (String)i.next();
			
			Hashtable columns = (Hashtable)m_contentFilter.get(key);
			
			Iterator j = columns.keySet().iterator();
			while(j.hasNext()){
				String columnName = (String)j.next();
				String values = (String)columns.get(columnName);
				
				//	extract all the operation to diffrent element
				StringTokenizer tokenizer = new StringTokenizer(values, ":");
				while(tokenizer.hasMoreTokens()){
					//	we start with something like this: >$$<==>$$2 , then this: =$$<==>$$2 $$<==>$$ 3, 
					String token = tokenizer.nextToken(); 
					// Everything before the first delimiter is the rule; everything after it holds
					// only the values.
					String rule = token.substring(0, token.indexOf(FILTER_DELIMITER));
					//	remove the rule, and keep only the values
					token = token.substring(token.indexOf(FILTER_DELIMITER) + FILTER_DELIMITER.length());
					
					Element contentFilter = new Element("contentBasedFilter");
					contentFilter.setAttribute("tableName", key);
					contentFilter.setAttribute("columnName", columnName);
					contentFilter.setAttribute("ruleOperation", rule);
					
					//	now, lets extract all the results
					String[] valueList = token.split(Pattern.quote(FILTER_DELIMITER));
					for(int k = 0; k < valueList.length; k++){
						String value = valueList[k];
						
						Element contElem = new Element("value");
						contElem.addContent(new Text(value.toString()));
						contentFilter.addContent(contElem);
					}
					
					filters.addContent(contentFilter);
				}
			}
		}		
	}

	//	add filters 
	private void addColumnFilter(Hashtable filter, String tagName, Element filters, String attributeName, boolean removeIfAllColumnsSelected) {
		// Writes one element for each table whose list is non-empty, joining its columns with
		// commas. With removeIfAllColumnsSelected, a table is skipped when no selected table
		// matches its name (ignoring case), when that table has no fields, or when its field count
		// equals the list size. For example, 4 fields and 4 watched columns write nothing, while 4
		// fields and 3 columns write those three.
		Iterator i = filter.keySet().iterator();
		while(i.hasNext()){
			String key = (String)i.next();
			List columns = (List)filter.get(key);
			if (removeIfAllColumnsSelected){
				//	we should not store list per table if all columns of that table are watched.
				Table table = null;
				for (int j = 0; j < m_filterTableList.size(); j++){
					table = (Table)m_filterTableList.get(j);
					if (table.getName().equalsIgnoreCase(key)){
						break;	//	this is our table;
					}
					// Reset on each miss so that, after the loop, null means no selected table
					// matched.
					table = null;
				}
				
				if (table == null || table.getFields() == null
						|| table.getFields().getFieldsItemCount() == columns.size()){
					continue;
				}
			}
			
			StringBuffer buffer = new StringBuffer();
			for (int j = 0; j < columns.size(); j++){
				buffer.append(columns.get(j) + ",");
			}
			
			//	get rid of last ","
			if (buffer.length() > 0){
				Element columnsFilter = new Element(tagName);
				buffer.setLength(buffer.length() - 1);
				columnsFilter.setAttribute("tableName", key);
				columnsFilter.setAttribute(attributeName, buffer.toString());
				
				filters.addContent(columnsFilter);
			}
		}
	}

	//	set the filter operations
	private void addOpFilter(Element filters, Hashtable operation, String operationName) {
		// Collects every table mapped to FALSE into a single comma-joined tableName attribute,
		// while TRUE entries stay implied by the capture tables. Example: {A=false, B=true,
		// C=false} gives one element with tableName "A,C" or "C,A", depending on Hashtable order.
		StringBuffer buffer = new StringBuffer();
		Iterator i = operation.keySet().iterator();
		while(i.hasNext()){
			String key = (String)i.next();
			Boolean value = (Boolean)operation.get(key);
			if (!value.booleanValue()){
				buffer.append(key + ",");
			}
		}
		
		if (buffer.length() > 0){
			Element operationFilter = new Element("operationFilter");
			//	get rid of last ","
			buffer.setLength(buffer.length() - 1);
			operationFilter.setAttribute("tableName", buffer.toString());
			operationFilter.setAttribute("operations", operationName);
			filters.addContent(operationFilter);
		}
	}

	public Hashtable getDeleteOperation() {
		return m_deleteOperation;
	}

	public void setDeleteOperation(Hashtable operation) {
		m_deleteOperation = operation;
	}

	public Hashtable getInsertOperation() {
		return m_insertOperation;
	}

	public void setInsertOperation(Hashtable operation) {
		m_insertOperation = operation;
	}

	public Hashtable getUpdateOperation() {
		return m_updateOperation;
	}

	public void setUpdateOperation(Hashtable operation) {
		m_updateOperation = operation;
	}

	public boolean isSQLBased() {
		return m_isSQLBased;
	}

	public void setSQLBased(boolean isSQLBased) {
		this.m_isSQLBased = isSQLBased;
	}

	public void setStagingDirectory(String pathFile){
		m_stagingDirectory = pathFile;
	}
	
	public String getStagingDirectory(){
		return m_stagingDirectory;
	}

	public boolean isSecured() {
		return m_isSecured;
	}

	public void setSecured(boolean secured) {
		this.m_isSecured = secured;
	}
}
