/*
 * Turns off a fixed set of named workspaces on the daemons of the machines that a project's
 * deployment mode uses, and records the choice as "false" on the semaphore it is applied to. It
 * uses the same model lookups and per-mode machine choices as WorkspacesDisabler, but clears the
 * disable flag instead of setting it. applyCommand picks the machines and binding names for the
 * mode. enableWorkspaces resolves each machine's configuration daemon, marks matching workspaces
 * enabled, stores the daemon and then executes on it. Any failed lookup or missing object ends the
 * step with a StepControlException.
 */
package com.melvatra.solution.model.objects.semaphore.workspaces;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Daemon;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Workspace;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceException;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceManager;
import com.melvatra.connect.common.ui.view.objects.MachineNode;
import com.melvatra.guide.objects.IDeploymentModes;
import com.melvatra.guide.objects.IImplementationModel;
import com.melvatra.guide.objects.ImplementationModelException;
import com.melvatra.solution.model.objects.implementationproject.ImplementationProject;
import com.melvatra.solution.model.objects.machine.Machine;
import com.melvatra.solution.model.objects.semaphore.Semaphore;
import com.melvatra.solution.model.objects.solution.Solution;
import com.melvatra.solution.tasks.common.control.IControl;
import com.melvatra.solution.tasks.common.control.StepControlException;

import org.jdom.Element;

/**
 * Enables the solution's workspaces on the machines used by the project mode.
 */
public class WorkspacesEnabler implements IControl {

    /**
     * Model set by init and read for every project, solution and machine lookup; applyCommand
     * needs init to have run first.
     */
    private IImplementationModel model;

/**
 * Keeps the model; nothing is fetched yet.
 */
public void init(IImplementationModel model) {
	this.model = model;
}

/**
 * @see com.melvatra.solution.tasks.common.control.IControl#applyCommand(java.lang.Object)
 */
public void applyCommand(Object objectTarget)throws StepControlException {
    // The target must be a Semaphore, otherwise this cast throws before any change.
    Semaphore semaphore = (Semaphore)objectTarget;
    // Set to "true" first, so the semaphore keeps that value even if the lookups or daemon updates
    // below fail.
    semaphore.setSelectedValue("true");
    ImplementationProject implementationProject;
    try{
        implementationProject = (ImplementationProject)model.getObject("/ImplementationProject@name='#id#'");
    }
    catch(ImplementationModelException e){
        throw new StepControlException(e);
    }
    // Selects the switch case; an unmatched value reaches the default case.
    int mode = implementationProject.getProjectMode();
    Solution solution;
    try{
		solution = (Solution)model.getObject("/Solution");
	}
    catch(ImplementationModelException e){
        throw new StepControlException(e);
    }
    // Fetched for every mode before the switch, so a missing server machine fails even an unknown
    // mode, and does so before the mode check.
    Machine serverSolutionMachine = getSolutionMachine("/Solution/Machines/Machine@name='ServerMachine'");
    switch(mode){
        // Example: the server machine gets the agent binding, and the staging area machine gets
        // the router and SA bindings, which makes two daemon updates in that order.
        case IDeploymentModes.SQL_MODE_TWO_MACHINES:
                Machine saSolutionMachine = getSolutionMachine("/Solution/Machines/Machine@name='StagingAreaMachine'");
                enableWorkspaces(serverSolutionMachine.getName(),new String[]{solution.getServerNames().getAgentBinding()});
                enableWorkspaces(saSolutionMachine.getName(),new String[]{solution.getStagingAreaNames().getRouterBinding(),solution.getStagingAreaNames().getSABinding()});
            break;
        case IDeploymentModes.SQL_MODE_ONE_MACHINE:
                enableWorkspaces(serverSolutionMachine.getName(),new String[]{solution.getServerNames().getRouterBinding(),solution.getServerNames().getSABinding()});
            break;
        // Three machines take part; client and staging machines are both looked up before any
        // daemon is changed.
        case IDeploymentModes.THREE_MACHINES_STAGING_AREA:
                Machine clientSolutionMachine = getSolutionMachine("/Solution/Machines/Machine@name='ClientMachine'");
                saSolutionMachine = getSolutionMachine("/Solution/Machines/Machine@name='StagingAreaMachine'");
                enableWorkspaces(serverSolutionMachine.getName(),new String[]{solution.getServerNames().getAgentBinding()});           
                enableWorkspaces(clientSolutionMachine.getName(),new String[]{solution.getClientNames().getQueueBinding()});
                enableWorkspaces(saSolutionMachine.getName(),new String[]{solution.getStagingAreaNames().getSABinding()});  
        	break;
        case IDeploymentModes.TWO_MACHINES_AND_STAGING_AREA:
                saSolutionMachine = getSolutionMachine("/Solution/Machines/Machine@name='StagingAreaMachine'");
                enableWorkspaces(serverSolutionMachine.getName(),new String[]{solution.getServerNames().getAgentBinding()});           
                enableWorkspaces(saSolutionMachine.getName(),new String[]{solution.getStagingAreaNames().getSABinding()});                      
            break;
        case IDeploymentModes.ONE_MACHINE_AND_STAGING_AREA:
                // A single daemon update on the server machine, with the SA binding only.
                enableWorkspaces(serverSolutionMachine.getName(),new String[]{solution.getServerNames().getSABinding()});                      
            break;
        // The SA binding is placed on the server machine here, and the queue binding on the client
        // machine.
        case IDeploymentModes.TWO_MACHINES_AND_STAGING_AREA_ON_SERVER_MACHINE:
                clientSolutionMachine = getSolutionMachine("/Solution/Machines/Machine@name='ClientMachine'");
                enableWorkspaces(serverSolutionMachine.getName(),new String[]{solution.getServerNames().getSABinding()});
                enableWorkspaces(clientSolutionMachine.getName(),new String[]{solution.getClientNames().getQueueBinding()}); 
            break;
        default:
            // An unknown mode fails with the semaphore already set to "true".
            throw new StepControlException(Messages.getString("WorkspacesEnabler.noMode"));
    }
}

/**
 * @see com.melvatra.solution.tasks.common.control.IControl#getObject()
 */
public Object getObject() {
    return null;
}

/**
 * @see com.melvatra.solution.tasks.common.control.IControl#getObjectElement()
 */
public Element getObjectElement() {
    return null;
}

/**
 * @see com.melvatra.solution.tasks.common.control.IControl#setTargetKey(java.lang.String)
 */
public void setTargetKey(String targetKey) {
}
/**
 * Marks the named workspaces of the machine's daemon as enabled and updates the daemon.
 * @param machineName java.lang.String
 * @param workspaceNames java.lang.String[]
 */
private void enableWorkspaces(String machineName,String[] workspaceNames)throws StepControlException {
    // A null connect machine becomes an error that names the solution machine.
    com.melvatra.connect.common.infrastructure.dataobjects.objects.machine.Machine machine = getMachine(machineName);
    if(machine == null){
        throw new StepControlException(Messages.getString("WorkspacesEnabler.nullMachine")+machineName);
    }
    // Daemon path taken from the machine's configuration, used for load, store and execute alike.
    String daemonPath = machine.getConfigDaemon();
    Daemon daemon;
    try{
        daemon = (Daemon)WorkspaceManager.getObject(daemonPath);
    }
    catch(WorkspaceException e){
        throw new StepControlException(e);
    }
    if(daemon == null){
        // A null daemon stops the step before any flag changes.
        throw new StepControlException(Messages.getString("WorkspacesEnabler.nullDeamon")+machineName);
    }
    Workspace[] daemonWorkspaces = daemon.getWorkspaces().getWorkspace();
    // Each requested name is matched against every daemon workspace ignoring case, and all matches
    // are enabled. Unmatched names are ignored, and an empty array still leads to the store and
    // execute.
    for (int i = 0; i < workspaceNames.length; i++) {
        for (int j = 0; j < daemonWorkspaces.length; j++) {
            if ((daemonWorkspaces[j].getName()).equalsIgnoreCase(workspaceNames[i])){
                daemonWorkspaces[j].setDisable(false);
            }
        }
        
    }
    // A failure in updateObject skips execute. Daemons already handled for earlier machines stay
    // changed.
    try{
        // store the changed daemon, then run action 11 on it
        WorkspaceManager.updateObject(daemonPath,daemon);
        WorkspaceManager.execute(daemonPath,11,6,daemon.getName());        
    }
    catch(WorkspaceException e){
        throw new StepControlException(e);
    }          
}

/**
 * Looks up the connect machine with the given name.
 * @return com.melvatra.connect.common.infrastructure.dataobjects.objects.machine.Machine
 * @param machineName java.lang.String
 */
private com.melvatra.connect.common.infrastructure.dataobjects.objects.machine.Machine getMachine(String machineName)throws StepControlException {
    try{
        // Converts the name to an object path for WorkspaceManager; a null machine is returned to
        // the caller for checking.
        return WorkspaceManager.getMachine(MachineNode.getObjectPath(machineName));
    }
    catch(WorkspaceException e){
        throw new StepControlException(e);
    }
}

/**
 * Returns the model's machine for the key or throws; a missing machine yields a message ending
 * with the key.
 */
private Machine getSolutionMachine(String key)throws StepControlException{
    Machine solutionMachine;
    try{
        solutionMachine = (Machine)model.getObject(key);
    }
    catch(ImplementationModelException e){
        throw new StepControlException(e);
    }
    if(solutionMachine == null){
        throw new StepControlException(Messages.getString("WorkspacesEnabler.nullSolutionMachine")+key);
    }
    return solutionMachine;
}

}
