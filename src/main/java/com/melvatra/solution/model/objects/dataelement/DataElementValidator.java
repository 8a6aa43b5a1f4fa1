/*
 * Checks a data element at the "Plan" level and returns outcome types describing problems, with an
 * empty array when nothing is wrong. init must be called first with the implementation model,
 * which validate queries for the project and the server's metadata. IMS element types need a
 * config with a psbName, and relational data sources need at least one connect table in the
 * metadata.
 */
package com.melvatra.solution.model.objects.dataelement;

import com.melvatra.guide.objects.IImplementationModel;
import com.melvatra.guide.objects.ImplementationModelException;
import com.melvatra.guide.objects.ValidationOutcome;
import com.melvatra.guide.objects.ValidationRule;
import com.melvatra.guide.objects.ValidationRuleException;
import com.melvatra.solution.model.objects.implementationproject.ImplementationProject;
import com.melvatra.solution.model.objects.metadata.Metadata;
import com.melvatra.solution.plugin.SolutionPlugin;

import java.util.Vector;

public class DataElementValidator extends ValidationRule {

	private IImplementationModel model;

	public DataElementValidator() {

	}

	public void init(Object context) {
		model = (IImplementationModel) context;
	}

	public ValidationOutcome[] validate(String level, Object object)
			throws ValidationRuleException {
		Vector outs = new Vector();
		DataElement dataElement;
		// Any other level, compared ignoring case, produces no outcomes.
		if (level.equalsIgnoreCase("Plan")) {
			dataElement = (DataElement) object;
			// Without an element or its type there is nothing to classify, so validation stops
			// early with no outcomes.
			if (dataElement == null || dataElement.getDataElementType() == null)
				return convertToArray(outs);
			String type = findType(dataElement);
			if (type.equals("IMS")) {
				// A missing config map gives EmptyPSB and a map without a psbName key gives
				// InvalidPSB; at most one of the two is added.
				if (dataElement.getConfig() == null) {
					ValidationOutcome out = new ValidationOutcome();
					out = new ValidationOutcome();
					out.setType("EmptyPSB");
					outs.add(out);

				} else if (dataElement.getConfig().get("psbName") == null) {
					ValidationOutcome out = new ValidationOutcome();
					out = new ValidationOutcome();
					out.setType("InvalidPSB");
					outs.add(out);
				}
			}
			//check tables availability
			ImplementationProject	proj;
			try {
				proj = (ImplementationProject)model.getObject( "ImplementationProject@name='#id#'");
			} catch (ImplementationModelException e1) {
				throw new ValidationRuleException(e1);
			}
			// For a non-relational source, any PSB outcomes already gathered are returned without
			// the table check.
			if (!SolutionPlugin.getDefault().getDataSourceInfo(proj.getDatasourceType()).isRelational())
					return convertToArray(outs); 
			
			Metadata metadata;
			try {
				metadata = (Metadata)model.getObject("/Solution/Machines/Machine@name='ServerMachine'/DataElement@name='DataElement'/Metadata");
			} catch (ImplementationModelException e) {
				throw new ValidationRuleException(e);
			}
			if (metadata == null ||metadata.getConnectTableList()==null || metadata.getConnectTableList().size()==0){
				ValidationOutcome out = new ValidationOutcome();
				out = new ValidationOutcome();
				out.setType("NoSourceTables");
				outs.add(out);			
			}
		}
		return (convertToArray(outs));
	}

	private String findType(DataElement dataElement) {
		// Matches ignoring case, so "ims-dli" gives "IMS"; any other type gives the empty string.
		if (dataElement.getDataElementType().equalsIgnoreCase(
				DataElementType.IMS_DBCTL)
				|| dataElement.getDataElementType().equalsIgnoreCase(
						DataElementType.IMS_DBDC)
				|| dataElement.getDataElementType().equalsIgnoreCase(
						DataElementType.IMS_DLI))
			return ("IMS");
		else
			return "";
	}

}
