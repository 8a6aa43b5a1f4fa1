/*
 * Decides whether the server datasource chosen in the solution offers any import managers, and
 * records the answer as the string "true" or "false" in the semaphore passed to applyCommand. It
 * reads the solution from the model given to init, resolves the server binding in the workspace,
 * then picks the named datasource from that binding. init must run before applyCommand, since the
 * model field is otherwise unset.
 */
package com.melvatra.solution.model.objects.semaphore.checkimport;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Binding;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Datasource;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceException;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceManager;
import com.melvatra.connect.common.ui.view.objects.BindingNode;
import com.melvatra.connect.common.utilities.IImportManagerInfo;
import com.melvatra.connect.importui.ImportUtil;
import com.melvatra.guide.objects.IImplementationModel;
import com.melvatra.guide.objects.ImplementationModelException;
import com.melvatra.solution.model.objects.semaphore.Semaphore;
import com.melvatra.solution.model.objects.solution.Solution;
import com.melvatra.solution.tasks.common.control.IControl;
import com.melvatra.solution.tasks.common.control.StepControlException;

import org.jdom.Element;

public class CheckImportManager implements IControl {

	/**
	 * Set only by init; applyCommand reads the solution through it.
	 */
	private IImplementationModel model;
	
	@Override
	public void init(IImplementationModel model) {
		this.model = model;
	}

	@Override
	public void applyCommand(Object objectTarget) throws StepControlException {
		Semaphore semaphore = (Semaphore) objectTarget;
		Solution solution;
		try {
			solution = (Solution)model.getObject("/Solution");
		} catch (ImplementationModelException e) {
			throw new StepControlException(e);
		}
		// The binding's workspace path is built from the solution's server machine name and
		// binding name.
		String bindingPath = BindingNode.getFolderPath(solution.getServerMachineName(), solution.getServerBinding());
		Binding binding;
		try {
			binding = (Binding)WorkspaceManager.getObject(bindingPath);
		} catch (WorkspaceException e) {
			throw new StepControlException(e);
		}
		if (binding != null && binding.getDatasources() != null) {
			String dsName = solution.getServerDatasource();
			Datasource ds = null;
			Datasource[] dsArr = binding.getDatasources().getDatasource();
			// Names are compared ignoring case and the first match wins, so with datasources
			// "Sales" then "SALES" and a solution value "sales", the earlier one is used.
			for (int i = 0; i < dsArr.length; i++) {
				if (dsArr[i].getName().equalsIgnoreCase(dsName)) {
					ds = dsArr[i];
					break;
				}
			}
			if (ds == null) throw new StepControlException("Datasource not found");
			// No manager info, whether null or an empty array, yields "false"; one or more entries
			// yields "true".
			IImportManagerInfo[] info = ImportUtil.getImportManagers(ds);
			if (info == null || info.length == 0) {
				semaphore.setSelectedValue("false");
			} else {
				semaphore.setSelectedValue("true");				
			}
		} else {
			throw new StepControlException("Cannot find server binding "+bindingPath);
		}
		
	}

	/**
	 * This control exposes no object or element and ignores the target key.
	 */
	@Override
	public Object getObject() {
		return null;
	}

	@Override
	public Element getObjectElement() {
		return null;
	}

	@Override
	public void setTargetKey(String targetKey) {
	}

}
