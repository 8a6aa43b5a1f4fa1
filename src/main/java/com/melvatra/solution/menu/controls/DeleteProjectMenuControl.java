/*
 * Deletes the current project after the user confirms. It refuses with a message when the model's
 * IsSolutionDeployed semaphore is true. Otherwise it deletes the plan file, the project file and
 * the plan folder from the workspace, then the design machine resources named in the solution. It
 * then drops the project from the recently used list and rewrites that list, clears the plan's
 * save flag and sends the engine home. init must run first because applyCommand reads the plan
 * through the engine it stores, and a failed step is rethrown as StepControlException, leaving the
 * later steps undone.
 */
package com.melvatra.solution.menu.controls;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.ImplementationPlan;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceException;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceManager;
import com.melvatra.guide.objects.IImplementationModel;
import com.melvatra.solution.guide.engine.EngineModel;
import com.melvatra.solution.guide.engine.SolutionEngine;
import com.melvatra.solution.guide.engine.SolutionEngineException;
import com.melvatra.solution.guide.engine.SolutionManager;
import com.melvatra.solution.model.objects.semaphore.Semaphore;
import com.melvatra.solution.model.objects.solution.Solution;
import com.melvatra.solution.tasks.common.control.IControl;
import com.melvatra.solution.tasks.common.control.StepControlException;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Implementation IControl to delete Project
 */
public class DeleteProjectMenuControl implements IControl {
	/**
	 * Set by init and null until then, so calling applyCommand first fails at getPlan.
	 */
	private SolutionEngine implementationModel = null;

	public void init(IImplementationModel model) {
		// The cast makes init throw ClassCastException for any model that is not a SolutionEngine.
		this.implementationModel = (SolutionEngine) model;
	}

	public void setTargetKey(String targetKey) {
	}

	public void applyCommand(Object objectTarget) throws StepControlException {

		// Cancelling the confirmation changes nothing; objectTarget is cast only after the user
		// agrees.
		if (MessageDialog.openConfirm(null, Messages.getString("DeleteProjectMenuControl.title"), Messages.getString("DeleteProjectMenuControl.message"))) {
			EngineModel model = (EngineModel) objectTarget;
			ImplementationPlan plan = this.implementationModel.getPlan();
			try {
				// The semaphore is looked up by path in the engine model; when it is absent the
				// project counts as not deployed and deletion goes ahead.
				Semaphore isSolutionDeployed = (Semaphore) model.getObject("/Solution/Semaphores/Semaphore@Semaphore='IsSolutionDeployed'");
				// The value is compared ignoring case, so "TRUE" also blocks; the information box
				// is shown and nothing is deleted.
				if (isSolutionDeployed != null && isSolutionDeployed.getSelectedValue().equalsIgnoreCase("true")) {
					MessageDialog.openInformation(null, Messages.getString("DeleteProjectMenuControl.messageBoxTitle"), Messages.getString("DeleteProjectMenuControl.messageboxTxt"));
					return;
				}
			} catch (SolutionEngineException e) {
				throw new StepControlException(e);
			}

			Solution solution = null;
			try {
				// The three workspace objects go in this order, and a failure stops the sequence:
				// earlier deletions stay done while later ones and the rest of the command are
				// skipped.
				WorkspaceManager.deleteObject(SolutionManager.getPlanPath(plan.getProject()));
				WorkspaceManager.deleteObject(SolutionManager.getProjectPath(plan.getProject()));
				WorkspaceManager.deleteObject(SolutionManager.getPlanFolder(plan.getProject()));

			} catch (WorkspaceException e) {
				throw new StepControlException(e);
			}

			try {
				// The solution is read from the engine model after the files are deleted, and it
				// supplies the machine names for the next step.
				solution = (Solution) model.getObject("/Solution");
			} catch (SolutionEngineException e) {
				throw new StepControlException(e);
			}

			deleteDesignMachines(solution);
			
			//Remove the project from the recently used projects (if it was used).
			List savedProjects = null;
			try {
				savedProjects = SolutionManager.getInstance().getRecentlyUsedProjects();
			} catch (SolutionEngineException e) {
				throw new StepControlException(e);
			}
			// Removing a name that is not in the list changes nothing, and the file is still
			// rewritten with the same names.
			savedProjects.remove(plan.getProject());
			// The file is rebuilt as a projects root holding one project element per remaining
			// name, with the name in its name attribute; each list entry is cast to String.
			Document projectsDoc = new Document();
			Element projectsElement = new Element("projects");
			projectsDoc.setRootElement(projectsElement);
			for (Iterator iterator = savedProjects.iterator(); iterator.hasNext();) {
				Element projectElement = new Element("project");
				projectElement.setAttribute("name", (String) iterator.next());
				projectsElement.addContent(projectElement);
			}
			try {
				WorkspaceManager.createContent(SolutionManager.RECENTLY_USED_PROJECTS_FILE, 55, projectsDoc);
			} catch (WorkspaceException e) {
				throw new StepControlException(e);
			}
			
			// Reached only when no step above threw.
			plan.setSaveIt(false);
			try {
				this.implementationModel.home();
			} catch (SolutionEngineException e) {
				throw new StepControlException(e);
			}
		}
	}

	/**
	 * Deletes the server, client and staging area machine resources named in the solution,
	 * skipping a name that is null or has no workspace resource. A WorkspaceException is printed
	 * and the next machine is still tried, so these failures do not stop applyCommand.
	 */
	private void deleteDesignMachines(Solution solution) {
		if (solution.getServerMachineName() != null && WorkspaceManager.resourceExist(solution.getServerMachineName())){
			try {
				WorkspaceManager.deleteObject(solution.getServerMachineName());
			} catch (WorkspaceException e) {
				e.printStackTrace();
			}
		}
		if (solution.getClientMachineName() != null && WorkspaceManager.resourceExist(solution.getClientMachineName())){
			try {
				WorkspaceManager.deleteObject(solution.getClientMachineName());
			} catch (WorkspaceException e) {
				e.printStackTrace();
			}
		}
		if (solution.getStagingAreaMachineName() != null && WorkspaceManager.resourceExist(solution.getStagingAreaMachineName())){
			try {
				WorkspaceManager.deleteObject(solution.getStagingAreaMachineName());
			} catch (WorkspaceException e) {
				e.printStackTrace();
			}
		}
		
	}

	public Object getObject() {
		return null;
	}

	public Element getObjectElement() {
		return null;
	}
}
