/*
 * Reverses a solution's deployment on three machines: the server, the client and the staging area.
 * For each one it compares the live machine in the workspace with the design machine that the
 * Solution names. It then removes from the live machine the bindings, workspaces and adapter
 * definitions that the design machine also has. undeploy stores the model and solution in fields
 * that the private helpers read, so it must run before them. applyCommand reaches undeploy using
 * the model stored by init. Only after all three machines succeed is the deploy task status reset
 * to INITIALIZED and the IsSolutionDeployed semaphore set to "false".
 */
package com.melvatra.solution.model.objects.solution;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Adapter;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Adapters;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Binding;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Daemon;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Datasource;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Datasources;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Workspace;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Workspaces;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.types.CompletionStatus;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceException;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceManager;
import com.melvatra.connect.common.ui.UIException;
import com.melvatra.connect.common.ui.view.objects.AdapterNode;
import com.melvatra.connect.common.ui.view.objects.BindingNode;
import com.melvatra.connect.common.ui.view.objects.DaemonNode;
import com.melvatra.connect.common.ui.view.objects.MachineNode;
import com.melvatra.guide.objects.IImplementationModel;
import com.melvatra.guide.objects.ImplementationModelException;
import com.melvatra.solution.model.objects.machine.Machine;
import com.melvatra.solution.model.objects.semaphore.Semaphore;
import com.melvatra.solution.tasks.common.control.IControl;
import com.melvatra.solution.tasks.common.control.StepControlException;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;

public class SolutionUndeployer implements IControl {
    /**
     * Set by init and set again by each undeploy call; every private helper reads model lookups
     * through it.
     */
    private IImplementationModel model = null;
    /**
     * Set only by undeploy; the helpers read the design machine names and the workspace prefix
     * from it, so they fail with NullPointerException if undeploy has not run first.
     */
    private Solution solution = null;

    public void init(IImplementationModel i_implementationModel) {
        model = i_implementationModel;
    }

    /**
     * The key is ignored; this control always acts on the target passed to applyCommand.
     */
    public void setTargetKey(String i_key) {
    }

    /**
     * A target that is not a Solution throws ClassCastException; if init was never called, the
     * null model makes the first lookup in undeployServer throw NullPointerException.
     */
    public void applyCommand(Object target) throws StepControlException {
        Solution solution = (Solution)target;
        undeploy(model, solution);
    }

    public void undeploy(IImplementationModel i_model, Solution i_solution) throws StepControlException {
        model = i_model;
        solution = i_solution;

        // The three machines are handled in this order, and an exception in one skips the later
        // ones and leaves the task status and semaphore unchanged.
        undeployServer();
        undeployClient();
        undeployStagingArea();

        try {
            model.setTaskStatus("DeployGuide", "deployTask", CompletionStatus.INITIALIZED);
            ((Semaphore)model.getObject("/Solution/Semaphores/Semaphore@name='IsSolutionDeployed'")).setSelectedValue("false");
        } catch (ImplementationModelException e) {
            throw new StepControlException(e);
        }
    }

    public Object getObject() {
        return null;
    }

    public Element getObjectElement() {
        return null;
    }

    /**
     * The model's ServerMachine entry names the live machine to strip, while the solution's server
     * machine name picks the design machine; a missing model entry throws with a localized
     * message.
     */
    private void undeployServer() throws StepControlException {
        Machine serverMachine;

        try {
            serverMachine = (Machine)model.getObject("/Solution/Machines/Machine@name='ServerMachine'");
        } catch (ImplementationModelException e) {
            throw new StepControlException(e);
        }

        if (serverMachine == null) {
            throw new StepControlException(Messages.getString("SolutionUndeployer.undeployServerException"));
        }

        undeployMachine(serverMachine.getName(), solution.getServerMachineName());
    }

    /**
     * Same pattern as undeployServer, using the ClientMachine entry and the solution's client
     * machine name.
     */
    private void undeployClient() throws StepControlException {
        Machine clientMachine;

        try {
            clientMachine = (Machine)model.getObject("/Solution/Machines/Machine@name='ClientMachine'");
        } catch (ImplementationModelException e) {
            throw new StepControlException(e);
        }

        if (clientMachine == null) {
            throw new StepControlException(Messages.getString("SolutionUndeployer.undeployClientException"));
        }

        undeployMachine(clientMachine.getName(), solution.getClientMachineName());
    }

    /**
     * Same pattern as undeployServer, using the StagingAreaMachine entry and the solution's
     * staging area machine name.
     */
    private void undeployStagingArea() throws StepControlException {
        Machine stagingMachine;

        try {
            stagingMachine = (Machine)model.getObject("/Solution/Machines/Machine@name='StagingAreaMachine'");
        } catch (ImplementationModelException e) {
            throw new StepControlException(e);
        }

        if (stagingMachine == null) {
            throw new StepControlException(Messages.getString("SolutionUndeployer.undeploystagingException"));
        }

        undeployMachine(stagingMachine.getName(), solution.getStagingAreaMachineName());
    }

    /**
     * i_machineName names the machine to strip. i_designMachineName names the machine whose bindings,
     * daemons and adapters decide what is stripped. Names are matched ignoring case.
     */
    private void undeployMachine(String i_machineName, String i_designMachineName) throws StepControlException {
        com.melvatra.connect.common.infrastructure.dataobjects.objects.machine.Machine designMachine = getMachine(i_designMachineName);
        // With no design machine there is nothing to compare against, so the live machine is left
        // untouched and no error is raised.
        if (designMachine == null) {
            return;
        }

        com.melvatra.connect.common.infrastructure.dataobjects.objects.machine.Machine liveMachine = getMachine(i_machineName);
        // A missing live machine is created from a fresh Machine with only its name set, so its
        // address and port are whatever a new Machine holds; the stripping below then runs against
        // that new project.
        if (liveMachine == null) {
            Machine machine = new Machine();
            machine.setName(i_machineName);
            liveMachine = createMachine(machine);
        }

        MachineNode nodeMachine = new MachineNode(liveMachine.getName(), null);
        List liveMachineChildren;
        try {
            liveMachineChildren = nodeMachine.getChildren();
        } catch (UIException e) {
            throw new StepControlException(e);
        }

        // Live bindings and adapter definitions are keyed by lower-cased name for the lookups
        // below, while live daemons are kept as a plain list because undeployWorkspace scans every
        // one of them.
        HashMap liveBindingsHash = new HashMap();
        Vector liveDaemonsVector = new Vector();
        HashMap liveAdaptersHash = new HashMap();
        Iterator it = liveMachineChildren.iterator();
        while (it.hasNext()) {
            Object object = it.next();

            if (object instanceof BindingNode) {
                BindingNode bindingNode = (BindingNode)object;
                // Two live bindings whose names differ only by case share one key, and the later
                // one replaces the earlier.
                liveBindingsHash.put(bindingNode.getNodeName().toLowerCase(), object);
            } else if (object instanceof DaemonNode) {
                liveDaemonsVector.add(object);
            } else if (object instanceof MachineNode.AdapterDefNode) {
                MachineNode.AdapterDefNode adapterNode = (MachineNode.AdapterDefNode)object;
                liveAdaptersHash.put(adapterNode.getNodeName().toLowerCase(), adapterNode);
            }
        }

        // The design machine's children are only iterated, never looked up, so they are gathered
        // in plain lists.
        nodeMachine = new MachineNode(designMachine.getName(), null);
        List designMachineChildren;
        try {
            designMachineChildren = nodeMachine.getChildren();
        } catch (UIException e) {
            throw new StepControlException(e);
        }

        Vector designBindingsVector = new Vector();
        Vector designDaemonsVector = new Vector();
        Vector designAdaptersVector = new Vector();
        Iterator it2 = designMachineChildren.iterator();
        while (it2.hasNext()) {
            Object object2 = it2.next();

            if (object2 instanceof BindingNode) {
                designBindingsVector.add(object2);
            } else if (object2 instanceof DaemonNode) {
                designDaemonsVector.add(object2);
            } else if (object2 instanceof MachineNode.AdapterDefNode) {
                designAdaptersVector.add(object2);
            }
        }

        // A design binding with no live match is skipped. The NAV binding, matched ignoring case,
        // is trimmed item by item and kept. Any other matched binding is emptied by
        // undeployBinding and queued for deletion.
        Vector delBindings = new Vector();
        Iterator it3 = designBindingsVector.iterator();
        while (it3.hasNext()) {
            BindingNode designBindingNode = (BindingNode)it3.next();
            BindingNode liveBindingNode = (BindingNode)liveBindingsHash.get(designBindingNode.getNodeName().toLowerCase());
            if (liveBindingNode != null) {
                if (designBindingNode.getNodeName().equalsIgnoreCase("NAV")) {
                    undeployNavBinding(liveBindingNode, designBindingNode);
                } else {
                    undeployBinding(liveBindingNode);
                    delBindings.add(liveBindingNode.getNodePath());
                }
            }
        }

        String delBindingsStrings[];
        // The queued paths are deleted in a single call after the loop; when no binding matched,
        // an empty array is passed.
        delBindingsStrings = new String[delBindings.size()];
        for (int i = 0; i < delBindingsStrings.length; i++) {
            delBindingsStrings[i] = (String)delBindings.get(i);
        }

        try {
            WorkspaceManager.deleteObjects(delBindingsStrings);
        } catch (WorkspaceException e) {
            throw new StepControlException(e);
        }

        // For each design daemon, every workspace whose name starts with the solution prefix
        // (ignoring case) is removed by name from all live daemons; for example, prefix "Ord"
        // selects "ORDERS" and "ordLog" but not "myOrd".
        Iterator it4 = designDaemonsVector.iterator();
        while (it4.hasNext()) {
            DaemonNode designDaemonNode = (DaemonNode)it4.next();
            Daemon daemon;
            try {
                daemon = (Daemon)WorkspaceManager.getObject(designDaemonNode.getPath());
            } catch (WorkspaceException e4) {
                throw new StepControlException(e4);
            }

            Workspaces workspaces = daemon.getWorkspaces();
            if (workspaces != null) {
                for (int i = 0; i < workspaces.getWorkspaceCount(); i++) {
                    Workspace workspace = workspaces.getWorkspace(i);
                    if (workspace.getName().toLowerCase().startsWith(solution.getPrefix().toLowerCase())) {
                        undeployWorkspace(liveDaemonsVector, workspace);
                    }
                }
            }
        }

        // A live adapter definition whose name matches a design one (ignoring case) is deleted
        // whole; unmatched live definitions stay.
        Iterator it5 = designAdaptersVector.iterator();
        while (it5.hasNext()) {
            MachineNode.AdapterDefNode designAdapterDefNode = (MachineNode.AdapterDefNode)it5.next();
            MachineNode.AdapterDefNode liveAdapterDefNode = (MachineNode.AdapterDefNode)liveAdaptersHash.get(designAdapterDefNode.getNodeName().toLowerCase());
            if (liveAdapterDefNode != null) {
                try {
                    WorkspaceManager.deleteObject(liveAdapterDefNode.getNodePath());
                } catch (WorkspaceException e5) {
                    throw new StepControlException(e5);
                }
            }
        }
    }

    /**
     * The name is turned into a workspace path by MachineNode.getObjectPath, and whatever
     * WorkspaceManager returns is passed back; the caller reads null as "no such machine".
     */
    private com.melvatra.connect.common.infrastructure.dataobjects.objects.machine.Machine getMachine(String i_machineName) throws StepControlException {
        com.melvatra.connect.common.infrastructure.dataobjects.objects.machine.Machine machine = null;
        String machinePath = MachineNode.getObjectPath(i_machineName);
        try {
            machine = WorkspaceManager.getMachine(machinePath);
        } catch (WorkspaceException e) {
            throw new StepControlException(e);
        }

        return machine;
    }

    /**
     * Builds a live machine project from the given Machine's name, address and port. A null result
     * from createProject throws with a message ending in the machine name. The bindings and
     * daemons folders are then read before the new machine is returned.
     */
    private com.melvatra.connect.common.infrastructure.dataobjects.objects.machine.Machine createMachine(Machine i_machine) throws StepControlException {
        com.melvatra.connect.common.infrastructure.dataobjects.objects.machine.Machine adpMachine = new com.melvatra.connect.common.infrastructure.dataobjects.objects.machine.Machine();
        adpMachine.setName(i_machine.getName());
        adpMachine.setIp(i_machine.getIpAddress());
        adpMachine.setPort(i_machine.getPort());
        adpMachine.setIsLiveMachine(true);
        try {
            if (WorkspaceManager.createProject(null, adpMachine) == null) {
                throw new StepControlException(Messages.getString("SolutionUndeployer.createMachineException") + i_machine.getName());
            }
        } catch (WorkspaceException e) {
            throw new StepControlException(e);
        }
        StringBuffer pathBuffer = new StringBuffer();

        // Load child objects:
        List children;
        // The path uses the platform separator, so a machine named "ServerMachine" gives
        // "ServerMachine/bindings" on Unix and "ServerMachine\bindings" on Windows.
        pathBuffer.append(i_machine.getName()).append(File.separator).append("bindings");
        try {
            children = WorkspaceManager.getMembers(pathBuffer.toString(), 10);
            if (children != null) {
                // has children (bindings)
                Iterator it = children.iterator();
                while (it.hasNext()) {
                    String childPath = (String)it.next();
                    // Each binding path is fetched once more and the returned list is discarded,
                    // so only the call itself matters here.
                    WorkspaceManager.getMembers(childPath, 10);
                }
            }
        } catch (WorkspaceException e1) {
            throw new StepControlException(e1);
        }

        pathBuffer = new StringBuffer();
        pathBuffer.append(i_machine.getName()).append(File.separator).append("daemons");
        try {
            // The daemons folder is read with a different second argument than the bindings, and
            // its result is likewise discarded.
            WorkspaceManager.getMembers(pathBuffer.toString(), 12);
        } catch (WorkspaceException e2) {
            throw new StepControlException(e2);
        }

        return adpMachine;
    }

    /**
     * Changes only the in-memory Binding held by the node and writes nothing back; the caller
     * deletes the whole binding path afterwards. A binding with no Datasources returns before its
     * cached adapters are looked at.
     */
    private void undeployBinding(BindingNode i_bindingNode) throws StepControlException {
        // remove the binding's datasources and adapters
        if (i_bindingNode.getBinding() == null || i_bindingNode.getBinding().getDatasources() == null) {
            return;
        } else {
            i_bindingNode.getBinding().getDatasources().removeAllDatasource();

            // delete binding cached adapter if exists:
            if (i_bindingNode.getBinding().getAdapters() == null || i_bindingNode.getBinding().getAdapters().getAdapter() == null) {
                return;
            } else {
                Adapter[] list = i_bindingNode.getBinding().getAdapters().getAdapter();
                for (int i = 0; i < list.length; i++) {
                    String definition = i_bindingNode.getBinding().getAdapters().getAdapter(i).getDefinition();
                    // A null or whitespace-only definition falls back to the adapter name; for
                    // example, definition "  " with name "ord" deletes the adapter object at the
                    // "ord" path on the binding's machine.
                    if (definition == null || definition.trim().length() == 0) {
                        definition = i_bindingNode.getBinding().getAdapters().getAdapter(i).getName();
                    }
                    try {
                        WorkspaceManager.deleteObject(AdapterNode.getObjectPath(WorkspaceManager.getMachinePath(i_bindingNode.getPath()), definition));
                    } catch (WorkspaceException e3) {
                        throw new StepControlException(e3);
                    }
                }
                // The adapter list is cleared only after every deletion succeeds, so a failed
                // deletion leaves the list as it was.
                i_bindingNode.getBinding().getAdapters().removeAllAdapter();
            }
        }
    }

    /**
     * Keeps the live NAV binding but strips from it each datasource and adapter whose name matches
     * the design binding's, ignoring case, then saves it. If either binding cannot be loaded, the
     * method returns without changing anything.
     */
    private void undeployNavBinding(BindingNode i_liveBindingNode, BindingNode i_designBindingNode) throws StepControlException {
        Binding liveBinding = null;
        try {
            liveBinding = (Binding)WorkspaceManager.getObject(i_liveBindingNode.getNodePath());
        } catch (WorkspaceException e2) {
            throw new StepControlException(e2);
        }

        if (liveBinding == null) {
            return;
        }

        Binding designBinding = null;
        try {
            designBinding = (Binding)WorkspaceManager.getObject(i_designBindingNode.getNodePath());
        } catch (WorkspaceException e2) {
            throw new StepControlException(e2);
        }

        if (designBinding == null) {
            return;
        }

        Datasources designDatasources = designBinding.getDatasources();
        Datasource[] designDatasourcesArray = null;
        if (designDatasources != null) {
            designDatasourcesArray = designDatasources.getDatasource();
        }
        Datasources liveDatasources = liveBinding.getDatasources();
        Datasource[] liveDatasourcesArray = null;
        if (liveDatasources != null) {
            liveDatasourcesArray = liveDatasources.getDatasource();
        }
        // Each design datasource removes at most the first live one with the same name, because of
        // the break; for example, live [A, B, C] with design [b] removes index 1, which leaves [A,
        // C].
        if (designDatasourcesArray != null && liveDatasourcesArray != null) {
            for (int i = 0; i < designDatasourcesArray.length; i++) {
                String designDatasourceName = designDatasourcesArray[i].getName();
                for (int j = 0; j < liveDatasourcesArray.length; j++) {
                    String liveDatasourceName = liveDatasourcesArray[j].getName();
                    if (liveDatasourceName.equalsIgnoreCase(designDatasourceName)) {
                        // delete the datasource
                        liveDatasources.removeDatasource(j);
                        // keep indexes in step with the live list
                        liveDatasourcesArray = liveDatasources.getDatasource();
                        break;
                    }
                }
            }
        }
        Adapters designAdapters = designBinding.getAdapters();
        Adapter[] designAdaptersArray = null;
        if (designAdapters != null) {
            designAdaptersArray = designAdapters.getAdapter();
        }
        Adapters liveAdapters = liveBinding.getAdapters();
        Adapter[] liveAdaptersArray = null;
        if (liveAdapters != null) {
            liveAdaptersArray = liveAdapters.getAdapter();
        }
        // The adapter pass works exactly like the datasource pass above, with each design adapter
        // removing at most one live adapter.
        if (designAdaptersArray != null && liveAdaptersArray != null) {
            for (int i = 0; i < designAdaptersArray.length; i++) {
                String designAdapterName = designAdaptersArray[i].getName();
                for (int j = 0; j < liveAdaptersArray.length; j++) {
                    String liveAdapterName = liveAdaptersArray[j].getName();
                    if (liveAdapterName.equalsIgnoreCase(designAdapterName)) {
                        // delete the adapter
                        liveAdapters.removeAdapter(j);
                        // keep indexes in step with the live list
                        liveAdaptersArray = liveAdapters.getAdapter();
                        break;
                    }
                }
            }
        }

        try {
            // The live binding is saved even when nothing matched, in which case it is written
            // back unchanged.
            WorkspaceManager.updateObject(BindingNode.getObjectPath(i_liveBindingNode.getNodePath()), liveBinding);
        } catch (WorkspaceException e) {
            throw new StepControlException(e);
        }
    }

    /**
     * Loads each live daemon, removes its first workspace named like i_workspace (ignoring case),
     * and only for daemons that lost a workspace saves the daemon and runs the execute call with
     * the daemon's name. Daemons that cannot be loaded or have no Workspaces are skipped.
     */
    private void undeployWorkspace(List i_daemonsVector, Workspace i_workspace) throws StepControlException {
        Iterator it1 = i_daemonsVector.iterator();
        while (it1.hasNext()) {
            DaemonNode daemonNode = (DaemonNode)it1.next();
            Daemon daemon = null;
            try {
                daemon = (Daemon)WorkspaceManager.getObject(daemonNode.getNodePath());
            } catch (WorkspaceException e) {
                throw new StepControlException(e);
            }

            if (daemon == null) {
                continue;
            }

            Workspaces workspaces = daemon.getWorkspaces();
            if (workspaces == null) {
                continue;
            }
            boolean workspaceRemoved = false;

            for (int i = 0; i < workspaces.getWorkspaceCount(); i++) {
                Workspace workspace = workspaces.getWorkspace(i);
                if (workspace.getName().equalsIgnoreCase(i_workspace.getName())) {
                    // delete the workspace
                    workspaces.removeWorkspace(i);
                    workspaceRemoved = true;
                    // Stopping at the first match means a second workspace with the same name on
                    // the same daemon is left in place.
                    break;
                }
            }
            if (workspaceRemoved == true) {
                // update the daemon
                try {
                    // The daemon is saved before the execute call below, so that call runs against
                    // the updated daemon.
                    WorkspaceManager.updateObject(daemonNode.getNodePath(), daemon);
                } catch (WorkspaceException e) {
                    throw new StepControlException(e);
                }
                try {
                    WorkspaceManager.execute(daemonNode.getNodePath(), 11, 6, daemon.getName());
                } catch (WorkspaceException e) {
                    throw new StepControlException(e);
                }
            }
        }
    }
}
