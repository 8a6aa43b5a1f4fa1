/*
 * Runs as one step: init stores the implementation model, then applyCommand reads the project mode
 * and the server machine's data element from it, writes the role names, prefix and server
 * datasource into the solution, and, per mode, builds each role's bindings with binding() and
 * datasource() and passes them to deploy(). The solution is kept in a field because binding()
 * records the server binding in it and deploy() reads the prefix and design names from it. After
 * all roles are deployed, the source's tables may be deployed and the deployed semaphore is set.
 */
package com.melvatra.solution.model.objects.solution;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Adapter;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.AdapterDef;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Adapters;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Binding;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Daemon;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Datasource;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Datasources;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Workspace;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Workspaces;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.project.Xfile;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceException;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceManager;
import com.melvatra.connect.common.ui.view.objects.AdapterNode;
import com.melvatra.connect.common.ui.view.objects.BindingNode;
import com.melvatra.connect.common.ui.view.objects.MachineNode;
import com.melvatra.guide.objects.IDeploymentModes;
import com.melvatra.guide.objects.IImplementationModel;
import com.melvatra.guide.objects.ImplementationModelException;
import com.melvatra.solution.connection.ConnectionException;
import com.melvatra.solution.connection.ServerManager;
import com.melvatra.solution.model.objects.dataelement.DataElement;
import com.melvatra.solution.model.objects.implementationproject.ImplementationProject;
import com.melvatra.solution.model.objects.machine.Machine;
import com.melvatra.solution.model.objects.metadata.Metadata;
import com.melvatra.solution.model.objects.semaphore.Semaphore;
import com.melvatra.solution.plugin.SolutionPlugin;
import com.melvatra.solution.tasks.common.control.IControl;
import com.melvatra.solution.tasks.common.control.StepControlException;

import java.io.File;

import org.jdom.Element;

/**
 * Deploy step for a solution. For each machine of the project mode it writes the design machine
 * (its bindings with their datasources and adapters, the adapter definitions and a daemon holding
 * one workspace per binding) in the studio's workspace, and deploys the same objects to the live
 * machine, with the metadata tables of a source that does not describe its own. The names are the
 * design names; the solution then records them per machine.
 */
public class SolutionDeployer implements IControl {

    /** The type of the datasources that keep the changes (staging area and queues). */
    private static final String CHANGES_DATASOURCE_TYPE = "ADD-DISAM"; //$NON-NLS-1$

    /**
     * Set by init and dereferenced by applyCommand and deploy, so init must be called first.
     */
    private IImplementationModel model = null;
    /**
     * Set at the start of applyCommand; binding and deploy read it, so they only work inside that
     * call.
     */
    private Solution solution = null;

    public void init(IImplementationModel i_implementationModel) {
        model = i_implementationModel;
    }

    /**
     * Ignored: this step takes its target from applyCommand, not from a key.
     */
    public void setTargetKey(String i_key) {
    }

    /**
     * This step exposes no object or element of its own; both getters return null.
     */
    public Object getObject() {
        return null;
    }

    public Element getObjectElement() {
        return null;
    }

    /**
     * The target must be the Solution. The machines and bindings deployed follow the project
     * mode, as the summary and the workspaces semaphores read them.
     */
    public void applyCommand(Object target) throws StepControlException {
        // Any other target type fails here with ClassCastException before the field is assigned.
        solution = (Solution) target;
        ObjectNames names = solution.getDesignNames();
        int mode;
        DataElement dataElement;
        try {
            // Both model lookups run before the solution is changed; a model failure is rethrown
            // wrapped in StepControlException.
            mode = ((ImplementationProject) model.getObject("/ImplementationProject@name='#id#'")).getProjectMode(); //$NON-NLS-1$
            dataElement = (DataElement) model.getObject("/Solution/Machines/Machine@name='ServerMachine'/DataElement@name='DataElement'"); //$NON-NLS-1$
        } catch (ImplementationModelException e) {
            throw new StepControlException(e);
        }
        // The source name is checked because it becomes the prefix, the daemon name and the server
        // datasource below.
        if (names.getSourceDatasource() == null)
            throw new StepControlException(Messages.getString("SolutionDeployer.NO_DATASOURCE_NAME")); //$NON-NLS-1$
        // The source keeps the data element's own type; only a null type falls back to the changes
        // type in datasource().
        Datasource source = datasource(names.getSourceDatasource(), dataElement.getDataElementType());
        source.setConfig(dataElement.getConfigFromMap());
        // These role names must match the Machine names used in the model paths, since deploy
        // looks machines up by role.
        solution.setServerMachineName("ServerMachine"); //$NON-NLS-1$
        solution.setStagingAreaMachineName("StagingAreaMachine"); //$NON-NLS-1$
        solution.setClientMachineName("ClientMachine"); //$NON-NLS-1$
        solution.setPrefix(names.getSourceDatasource());
        // Must be set before any binding() call below: binding compares each datasource name with
        // it to record which binding holds the source.
        solution.setServerDatasource(names.getSourceDatasource());
        String queue = names.getQueueDatasource();
        String sa = names.getSADatasource();
        // Each case builds its Binding array first, so binding(), and with it the server binding,
        // has run before the matching deploy starts. Example: in ONE_MACHINE_NO_STAGING_AREA the
        // agent binding holds source and queue with the agent adapter, so the server binding
        // becomes the agent binding name.
        switch (mode) {
            case IDeploymentModes.TWO_MACHINES_NO_STAGING_AREA:
                deploy("ServerMachine", new Binding[] {binding(names.getAgentBinding(), new Datasource[] {source}, new String[] {names.getAgentAdapter()})}); //$NON-NLS-1$
                deploy("ClientMachine", new Binding[] {binding(names.getQueueBinding(), new Datasource[] {datasource(queue, null)}, new String[0])}); //$NON-NLS-1$
                break;
            case IDeploymentModes.ONE_MACHINE_NO_STAGING_AREA:
                deploy("ServerMachine", new Binding[] {binding(names.getAgentBinding(), new Datasource[] {source, datasource(queue, null)}, new String[] {names.getAgentAdapter()})}); //$NON-NLS-1$
                break;
            case IDeploymentModes.SQL_MODE_TWO_MACHINES:
                deploy("ServerMachine", new Binding[] {binding(names.getAgentBinding(), new Datasource[] {source}, new String[] {names.getAgentAdapter()})}); //$NON-NLS-1$
                // Two separate Datasource objects with the staging area name are made, one for the
                // router binding and one for the staging area binding.
                deploy("StagingAreaMachine", new Binding[] {binding(names.getRouterBinding(), new Datasource[] {datasource(sa, null)}, new String[] {names.getRouterAdapter()}), //$NON-NLS-1$
                    binding(names.getSABinding(), new Datasource[] {datasource(sa, null)}, new String[0])});
                break;
            case IDeploymentModes.SQL_MODE_ONE_MACHINE:
                // Here the source sits in the router binding, so the server binding becomes the
                // router binding name; that binding carries both the router and the agent adapter.
                deploy("ServerMachine", new Binding[] {binding(names.getRouterBinding(), new Datasource[] {source}, new String[] {names.getRouterAdapter(), names.getAgentAdapter()}), //$NON-NLS-1$
                    binding(names.getSABinding(), new Datasource[] {datasource(sa, null)}, new String[0])});
                break;
            case IDeploymentModes.THREE_MACHINES_STAGING_AREA:
                deploy("ServerMachine", new Binding[] {binding(names.getAgentBinding(), new Datasource[] {source}, new String[] {names.getAgentAdapter()})}); //$NON-NLS-1$
                deploy("ClientMachine", new Binding[] {binding(names.getQueueBinding(), new Datasource[] {datasource(queue, null)}, new String[0])}); //$NON-NLS-1$
                deploy("StagingAreaMachine", new Binding[] {binding(names.getSABinding(), new Datasource[] {datasource(sa, null)}, new String[] {names.getSAAdapter()})}); //$NON-NLS-1$
                break;
            case IDeploymentModes.TWO_MACHINES_AND_STAGING_AREA:
                deploy("ServerMachine", new Binding[] {binding(names.getAgentBinding(), new Datasource[] {source}, new String[] {names.getAgentAdapter()})}); //$NON-NLS-1$
                // In this mode the staging area binding is given the queue datasource name.
                deploy("StagingAreaMachine", new Binding[] {binding(names.getSABinding(), new Datasource[] {datasource(queue, null)}, new String[] {names.getSAAdapter()})}); //$NON-NLS-1$
                break;
            case IDeploymentModes.ONE_MACHINE_AND_STAGING_AREA:
                // One binding named after the staging area binding holds source and queue with the
                // agent and SA adapters, so the server binding is the SA binding name.
                deploy("ServerMachine", new Binding[] {binding(names.getSABinding(), new Datasource[] {source, datasource(queue, null)}, new String[] {names.getAgentAdapter(), names.getSAAdapter()})}); //$NON-NLS-1$
                break;
            case IDeploymentModes.TWO_MACHINES_AND_STAGING_AREA_ON_SERVER_MACHINE:
                deploy("ServerMachine", new Binding[] {binding(names.getSABinding(), new Datasource[] {source}, new String[] {names.getAgentAdapter(), names.getSAAdapter()})}); //$NON-NLS-1$
                deploy("ClientMachine", new Binding[] {binding(names.getQueueBinding(), new Datasource[] {datasource(queue, null)}, new String[0])}); //$NON-NLS-1$
                break;
            default:
                // An unknown mode fails here after the role names, prefix and server datasource
                // were already written into the solution, and before any machine is deployed.
                throw new StepControlException(Messages.getString("SolutionDeployer.NO_MODE")); //$NON-NLS-1$
        }
        // a source that does not describe its own tables gets those of the metadata
        try {
            // Reached only when every role of the mode deployed without error; a failure in deploy
            // skips the tables and the semaphore.
            Metadata metadata = (Metadata) model.getObject("/Solution/Machines/Machine@name='ServerMachine'/DataElement@name='DataElement'/Metadata@name='Metadata'"); //$NON-NLS-1$
            // Tables are deployed only when the plug-in's info for the source type reports it as
            // not relational and the metadata lists at least one table.
            if (!SolutionPlugin.getDefault().getDataSourceInfoByType(source.getType()).isRelational() && !metadata.getConnectTableList().isEmpty()) {
                // A bare Binding carrying only the server binding name, which the switch above
                // recorded through binding().
                Binding binding = new Binding();
                binding.setName(solution.getServerBinding());
                ServerManager.getInstance().deployTables((Machine) model.getObject("/Solution/Machines/Machine@name='ServerMachine'"), //$NON-NLS-1$
                    binding, source, metadata.getConnectTableList());
            }
            // a deployed solution cannot be deleted until it is undeployed
            ((Semaphore) model.getObject("/Solution/Semaphores/Semaphore@name='IsSolutionDeployed'")).setSelectedValue("true"); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (ImplementationModelException e) {
            throw new StepControlException(e);
        } catch (ConnectionException e) {
            throw new StepControlException(e);
        }
    }

    private Datasource datasource(String name, String type) {
        Datasource datasource = new Datasource();
        datasource.setName(name);
        // A null type selects CHANGES_DATASOURCE_TYPE; the queue and staging area datasources are
        // always made with null, so they always get it.
        datasource.setType(type == null ? CHANGES_DATASOURCE_TYPE : type);
        return datasource;
    }

    /**
     * Builds a binding whose datasource and adapter containers share the binding's name. As a side
     * effect, a datasource named like the solution's server datasource records this binding as the
     * server binding, and a later binding with that datasource name overwrites it.
     */
    private Binding binding(String name, Datasource[] datasources, String[] adapters) {
        Binding binding = new Binding();
        binding.setName(name);
        Datasources bindingDatasources = new Datasources();
        bindingDatasources.setName(name);
        for (int i = 0; i < datasources.length; i++) {
            bindingDatasources.addDatasource(datasources[i]);
            if (datasources[i].getName().equals(solution.getServerDatasource()))
                solution.setServerBinding(name);
        }
        binding.setDatasources(bindingDatasources);
        Adapters bindingAdapters = new Adapters();
        bindingAdapters.setName(name);
        // An empty adapters array, as passed for queue bindings, leaves the Adapters container
        // empty.
        for (int i = 0; i < adapters.length; i++) {
            Adapter adapter = new Adapter();
            adapter.setName(adapters[i]);
            // Each adapter's definition is its own name, matching the AdapterDef that deploy
            // creates under that name.
            adapter.setDefinition(adapters[i]);
            bindingAdapters.addAdapter(adapter);
        }
        binding.setAdapters(bindingAdapters);
        return binding;
    }

    /**
     * Writes the design machine of the role and deploys its objects to the live machine of the
     * role; the role's names are recorded in the solution.
     */
    private void deploy(String role, Binding[] bindings) throws StepControlException {
        Machine machine;
        try {
            machine = (Machine) model.getObject("/Solution/Machines/Machine@name='" + role + "'"); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (ImplementationModelException e) {
            throw new StepControlException(e);
        }
        // The message is the text followed directly by the role name, with no separator added.
        if (machine == null)
            throw new StepControlException(Messages.getString("SolutionDeployer.NO_MACHINE") + role); //$NON-NLS-1$
        // Server and client roles get their own keys; every other role, and applyCommand passes
        // only StagingAreaMachine besides those two, falls to stagingAreaNames.
        ObjectNames names = new ObjectNames(role.equals("ServerMachine") ? "serverNames" //$NON-NLS-1$ //$NON-NLS-2$
            : role.equals("ClientMachine") ? "clientNames" : "stagingAreaNames"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // Every role gets the design names copied into a fresh ObjectNames, so all roles record
        // the same names.
        copyNames(solution.getDesignNames(), names);
        if (role.equals("ServerMachine")) //$NON-NLS-1$
            solution.setServerNames(names);
        else if (role.equals("ClientMachine")) //$NON-NLS-1$
            solution.setClientNames(names);
        else
            solution.setStagingAreaNames(names);
        // Named after the prefix, which applyCommand set to the source datasource name.
        Daemon daemon = new Daemon();
        daemon.setName(solution.getPrefix());
        try {
            // the design machine of the role, and the live machine the workspaces jobs and undeploy
            // reach, at the address and port of this deploy
            if (WorkspaceManager.getMachine(MachineNode.getObjectPath(role)) == null) {
                // Created only when the workspace has no design machine for this role yet, so a
                // repeated deploy keeps the existing one.
                com.melvatra.connect.common.infrastructure.dataobjects.objects.machine.Machine design = new com.melvatra.connect.common.infrastructure.dataobjects.objects.machine.Machine();
                design.setName(role);
                WorkspaceManager.createProject(null, design);
            }
            // Created on every deploy, with the name, address and port read from the model
            // machine.
            com.melvatra.connect.common.infrastructure.dataobjects.objects.machine.Machine live = new com.melvatra.connect.common.infrastructure.dataobjects.objects.machine.Machine();
            live.setName(machine.getName());
            live.setIp(machine.getIpAddress());
            live.setPort(machine.getPort());
            live.setIsLiveMachine(true);
            WorkspaceManager.createProject(null, live);
        } catch (WorkspaceException e) {
            throw new StepControlException(e);
        }
        // The daemon already refers to this object, so the workspaces added in the loop are in it
        // when the daemon is written after the loop.
        Workspaces workspaces = new Workspaces();
        daemon.setWorkspaces(workspaces);
        try {
            // Per binding the order is adapter definitions, then the binding, then its workspace,
            // each written to the studio workspace or deployed right after it is built; a failure
            // stops the loop with the earlier objects already written and deployed.
            for (int i = 0; i < bindings.length; i++) {
                Adapter[] adapters = bindings[i].getAdapters().getAdapter();
                for (int j = 0; j < adapters.length; j++) {
                    AdapterDef definition = new AdapterDef();
                    definition.setName(adapters[j].getName());
                    // The same descriptor id is passed to createObject below, and the file name
                    // and extension in the definition's path come from this descriptor.
                    Xfile file = (Xfile) WorkspaceManager.getDescriptor(41);
                    WorkspaceManager.createObject(AdapterNode.getObjectPath(MachineNode.getObjectPath(role), definition.getName())
                        + File.separator + file.getName() + file.getExtName(), 41, definition);
                    ServerManager.getInstance().deployAdapterDef(machine, definition);
                }
                WorkspaceManager.createObject(BindingNode.getObjectPath(BindingNode.getFolderPath(role, bindings[i].getName())), 10, bindings[i]);
                ServerManager.getInstance().deployBinding(machine, bindings[i]);
                // The workspace takes the binding's name and refers to that binding.
                Workspace workspace = new Workspace();
                workspace.setName(bindings[i].getName());
                workspace.setBinding(bindings[i].getName());
                workspaces.addWorkspace(workspace);
                ServerManager.getInstance().deployWorkspace(machine, workspace);
            }
            // Unlike the other objects, the daemon is written to the studio workspace but not
            // passed to ServerManager, and only once, after all its workspaces were added.
            WorkspaceManager.createObject(MachineNode.getObjectPath(role) + File.separator + "daemons" + File.separator //$NON-NLS-1$
                + daemon.getName() + ((Xfile) WorkspaceManager.getDescriptor(12)).getExtName(), 12, daemon);
        } catch (WorkspaceException e) {
            throw new StepControlException(e);
        } catch (ConnectionException e) {
            throw new StepControlException(e);
        }
    }

    /**
     * Copies the ten name fields one by one; a name field not listed here is not carried into the
     * per-role copies.
     */
    private void copyNames(ObjectNames from, ObjectNames to) {
        to.setAgentAdapter(from.getAgentAdapter());
        to.setAgentBinding(from.getAgentBinding());
        to.setQueueBinding(from.getQueueBinding());
        to.setQueueDatasource(from.getQueueDatasource());
        to.setRouterAdapter(from.getRouterAdapter());
        to.setRouterBinding(from.getRouterBinding());
        to.setSAAdapter(from.getSAAdapter());
        to.setSABinding(from.getSABinding());
        to.setSADatasource(from.getSADatasource());
        to.setSourceDatasource(from.getSourceDatasource());
    }
}
