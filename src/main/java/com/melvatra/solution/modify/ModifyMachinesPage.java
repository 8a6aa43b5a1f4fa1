/*
 * Lets the user set the display name and platform of the server, staging-area and client machines
 * of a solution, and derives the deployment mode from which of those machines share a name.
 * setImplementationModel must run first: it loads the Solution and the three Machine objects, and
 * setObject then resolves the project through the same model. onActivate fills the three
 * NamePlatformGroup widgets with their events muted, then shows or hides groups to suit the
 * project. After that, every group edit runs updateControls, which re-derives the project mode,
 * checks that machines sharing a name share a platform, and fires validation events and
 * semaphores. getWorkingObject writes the names back to the machines and the model, and the
 * platform types back to the Solution.
 */
package com.melvatra.solution.modify;

import com.melvatra.connect.common.infrastructure.plugin.CommonPlugin;
import com.melvatra.connect.common.ui.UIUtil;
import com.melvatra.connect.common.ui.events.ModificationEvent;
import com.melvatra.connect.common.ui.events.ModificationListener;
import com.melvatra.guide.objects.IDeploymentModes;
import com.melvatra.guide.objects.IImplementationModel;
import com.melvatra.guide.objects.ImplementationModelException;
import com.melvatra.guide.objects.PlugInInformation;
import com.melvatra.solution.guide.ui.AbstractGuideComposite;
import com.melvatra.solution.model.objects.implementationproject.ImplementationProject;
import com.melvatra.solution.model.objects.machine.Machine;
import com.melvatra.solution.model.objects.semaphore.Semaphore;
import com.melvatra.solution.model.objects.solution.Solution;
import com.melvatra.solution.plugin.DatasourceType;
import com.melvatra.solution.plugin.PlatformInfo;
import com.melvatra.solution.plugin.PlatformType;
import com.melvatra.solution.plugin.SolutionPlugin;
import com.melvatra.solution.plugin.SolutionType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class ModifyMachinesPage extends AbstractGuideComposite
{
	/**
	 * The Solution handed in by setObject; getWorkingObject casts it back to Solution and writes
	 * the chosen platform types into it.
	 */
	private Object workingObject = null;
	private ImplementationProject m_project = null;
	private IImplementationModel m_model = null;
	private Solution m_solution;
	private Machine m_serverMachineObject = null;
	private Machine m_saMachineObject = null;
	private Machine m_clientMachineObject = null;
	private SolutionInfoPanel m_infoPanel = null;
	private NamePlatformGroup m_grpServer = null;
	private NamePlatformGroup m_grpClient = null;
	private NamePlatformGroup m_grpStagingArea = null;
	/**
	 * Maps a platform name shown in a group to the platform type stored in the Solution, for
	 * example a PlatformInfo name to its getType value; getPlatformTypes fills it and keeps the
	 * first value seen for a key.
	 */
	private HashMap m_platformsMap = new HashMap();
	/**
	 * Reverse of m_platformsMap, from stored platform type to shown name, used by
	 * getPlatformByType; it is likewise filled only by getPlatformTypes.
	 */
	private HashMap m_platformsConvertMap = new HashMap();
	/**
	 * Names read from the model in onActivate and pushed into the groups; the groups then hold the
	 * edited values.
	 */
	private String m_stagingAreaMachineDisplayName = null;
	private String m_clientMachineDisplayName = null;
	private String m_serverMachineDisplayName = null;

	public ModifyMachinesPage(Composite parent)
	{
		super(parent);
		// Layout
		setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL));
		// One column, so the info panel and the server, staging-area and client groups stack
		// vertically in the order they are created below.
		setLayout(new GridLayout(1, false));

		UIUtil.getToolkit();
		
		m_infoPanel = new SolutionInfoPanel(this);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		m_infoPanel.setLayoutData(data);
		
		//Create all platform/machine groups.
		m_grpServer = new NamePlatformGroup(this, Messages.getString("ModifyMachinesPage.MACHINE_DETAILS"))
		{
			// The server offers the platforms of the project's own type, which needs m_project, so
			// it is only valid after setObject.
			protected String[] getPlatformsNames()
			{
				return getPlatformTypes(m_project.getProjectType());
			}

			// An empty list, so the server group offers no other machine names to pick from,
			// unlike the staging-area and client groups.
			protected String[] getMachineNames()
			{
				return new String[0];
			}

			public String getPlatformByType(String name)
			{
				return ModifyMachinesPage.this.getPlatformByType(name);
			}
		};
		m_grpServer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		m_grpServer.addModificationListener(new ModificationListener()
		{
			public void dataModified(ModificationEvent e)
			{
				// The event source is a String naming the changed field; only "Name" changes
				// trigger platform copying, but every change reruns updateControls.
				String type = (String) e.getSource();
				if (type.equals("Name"))
				{
					// When the server is renamed to match another machine, that machine's platform
					// is copied so co-located machines agree; the client is checked before the
					// staging area. m_grpClient and m_grpStagingArea are assigned later in this
					// constructor, but both are set before the user can edit a name.
					if (m_grpServer.getMachineName().equals(m_grpClient.getMachineName()))
					{
						m_grpServer.setPlatform(m_grpClient.getPlatform());
					}
					else if (m_grpServer.getMachineName().equals(m_grpStagingArea.getMachineName()))
					{
						m_grpServer.setPlatform(m_grpStagingArea.getPlatform());
					}
				}
				updateControls();
			}
		});
		m_grpStagingArea = new NamePlatformGroup(this, Messages.getString("ModifyMachinesPage.SA_DETAILS"))
		{
			protected String[] getPlatformsNames()
			{
				// Also pushes the list into the group through setPlatforms, so the group's
				// getPlatforms, used by setDeployMode, matches what is offered.
				String[] platformNames = getClientPlatforms();
				setPlatforms(platformNames);
				return platformNames;
			}

			protected String[] getMachineNames()
			{
				// Offers the names of the other machines so the staging area can be placed on one
				// of them.
				return getOtherMachineNames(m_grpStagingArea);
			}

			public String getPlatformByType(String name)
			{
				return ModifyMachinesPage.this.getPlatformByType(name);
			}
		};
		m_grpStagingArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		m_grpStagingArea.addModificationListener(new ModificationListener()
		{
			public void dataModified(ModificationEvent e)
			{
				String type = (String) e.getSource();
				if (type.equals("Name"))
				{
					// Same copying as the server listener, preferring the client's platform over
					// the server's.
					if (m_grpStagingArea.getMachineName().equals(m_grpClient.getMachineName()))
					{
						m_grpStagingArea.setPlatform(m_grpClient.getPlatform());
					}
					else if (m_grpStagingArea.getMachineName().equals(m_grpServer.getMachineName()))
					{
						m_grpStagingArea.setPlatform(m_grpServer.getPlatform());
					}
				}
				updateControls();
			}
		});
		m_grpClient = new NamePlatformGroup(this, Messages.getString("ModifyMachinesPage.CLIENT_DETAILS"))
		{
			protected String[] getPlatformsNames()
			{
				String[] platformNames = getClientPlatforms();
				setPlatforms(platformNames);
				return platformNames;
			}

			protected String[] getMachineNames()
			{
				// Offers the names of the other machines so the client can be placed on one of
				// them.
				return getOtherMachineNames(m_grpClient);
			}

			public String getPlatformByType(String name)
			{
				return ModifyMachinesPage.this.getPlatformByType(name);
			}
		};
		m_grpClient.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		m_grpClient.addModificationListener(new ModificationListener()
		{
			public void dataModified(ModificationEvent e)
			{
				String type = (String) e.getSource();
				if (type.equals("Name"))
				{
					// Same copying as the other listeners, preferring the staging area's platform
					// over the server's.
					if (m_grpClient.getMachineName().equals(m_grpStagingArea.getMachineName()))
					{
						m_grpClient.setPlatform(m_grpStagingArea.getPlatform());
					}
					else if (m_grpClient.getMachineName().equals(m_grpServer.getMachineName()))
					{
						m_grpClient.setPlatform(m_grpServer.getPlatform());
					}
				}
				updateControls();
			}
		});
	}

	/**
	 * Chooses the platform list for the client and staging-area groups: with a staging area, an
	 * ETL or Generic SQL client uses the "DISAM" datasource platforms and any other client the
	 * filtered "SA" list; without a staging area, the "DESIGN" list is used.
	 */
	protected String[] getClientPlatforms()
	{
		String[] platformNames = null;
		if (m_project.isStagingArea())
		{
			if (isSqlClient(m_project.getClientType()))
			{
				platformNames = getPlatformTypes("DISAM");
			}
			else
			{
				platformNames = getPlatformTypes("SA");
			}
		}
		else
		{
			platformNames = getPlatformTypes("DESIGN");
		}
		return platformNames;
	}

	/**
	 * Returns null for a type that getPlatformTypes has not yet put into the convert map.
	 */
	protected String getPlatformByType(String name)
	{
		return (String) m_platformsConvertMap.get(name);
	}

	/**
	 * Sets the working object.
	 * 
	 * @param o
	 *            the working object
	 */
	public void setObject(Object o)
	{
		this.workingObject = o;

		try
		{
			// Needs m_model, so setImplementationModel must be called before this method.
			m_project = (ImplementationProject) m_model.getObject("ImplementationProject@name='#id#'");
		}
		catch (ImplementationModelException e)
		{
			showError(e.getMessage(), e);
		}
	}

	/**
	 * Sets the implementation model.
	 * 
	 * @param model
	 *            the implementation model
	 */
	public void setImplementationModel(IImplementationModel model)
	{
		m_model = model;
		try
		{
			// A model error is only logged, so the fields it would have set stay null and later
			// calls that use them will fail.
			m_solution = (Solution) m_model.getObject("/Solution");
			m_serverMachineObject = (Machine) m_model.getObject("/Solution/Machines/Machine@name='ServerMachine'");
			m_saMachineObject = (Machine) m_model.getObject("/Solution/Machines/Machine@name='StagingAreaMachine'");
			m_clientMachineObject = (Machine) m_model.getObject("/Solution/Machines/Machine@name='ClientMachine'");
		}
		catch (ImplementationModelException e)
		{
			CommonPlugin.log(IStatus.ERROR, Messages.getString("ModifyMachinesPage.ERROR_GET_PROPS"), e);
		}
	}

	/**
	 * Called when the page is activated.
	 */
	public void onActivate()
	{
		//turn off modification events
		m_grpServer.setDoEvent(false);
		m_grpClient.setDoEvent(false);
		m_grpStagingArea.setDoEvent(false);
		
		if (isSqlClient(m_project.getClientType()))
			m_clientMachineDisplayName = m_stagingAreaMachineDisplayName;

		try
		{
			// m_serverMachineObject is used without a null check, unlike the other two machines.
			m_serverMachineDisplayName = m_serverMachineObject.getDisplayName();

			// if the machine has no display name, use the one stored in the model instead
			if (m_serverMachineDisplayName == null || m_serverMachineDisplayName.trim().length() == 0)
				m_serverMachineDisplayName = m_model.getObjectDisplayName("/Solution/Machines/Machine@name='ServerMachine'");

			// Reset first so that a missing staging-area Machine object falls through to the
			// model's display name below.
			m_stagingAreaMachineDisplayName = null;
			if (m_saMachineObject != null)
			{
				m_stagingAreaMachineDisplayName = m_saMachineObject.getDisplayName();
			}

			// if the machine has no display name, use the one stored in the model instead
			if (m_stagingAreaMachineDisplayName == null || m_stagingAreaMachineDisplayName.trim().length() == 0)
				m_stagingAreaMachineDisplayName = m_model.getObjectDisplayName("/Solution/Machines/Machine@name='StagingAreaMachine'");

			m_clientMachineDisplayName = null;
			if (m_clientMachineObject != null)
			{
				m_clientMachineDisplayName = m_clientMachineObject.getDisplayName();
			}
			// if the machine has no display name, use the one stored in the model instead
			if (m_clientMachineDisplayName == null || m_clientMachineDisplayName.trim().length() == 0)
				m_clientMachineDisplayName = m_model.getObjectDisplayName("/Solution/Machines/Machine@name='ClientMachine'");
		}
		catch (ImplementationModelException e)
		{
			CommonPlugin.log(IStatus.ERROR, Messages.getString("ModifyMachinesPage.ERROR_GET_PROPS"), e);
		}

		// These set-calls happen while events are muted, so the listeners do not copy platforms or
		// rerun updateControls for each value loaded.
		m_grpServer.setName(m_serverMachineDisplayName);
		m_grpStagingArea.setName(m_stagingAreaMachineDisplayName);
		m_grpClient.setName(m_clientMachineDisplayName);
		m_grpServer.setPlatform(m_solution.getServerMachinePlatformType());
		m_grpStagingArea.setPlatform(m_solution.getStagingAreaMachinePlatformType());
		m_grpClient.setPlatform(m_solution.getClientMachinePlatformType());
		
		//completed with setting values, turn events back on
		m_grpServer.setDoEvent(true);
		m_grpClient.setDoEvent(true);
		m_grpStagingArea.setDoEvent(true);
		
		// The returned list is discarded; the call is made for its side effect of filling
		// m_platformsMap and m_platformsConvertMap with the project type's platforms.
		getPlatformTypes(m_project.getProjectType());
		
		// The staging-area group shows only for projects with a staging area, and the client group
		// is hidden for ETL or Generic SQL clients, where the staging-area machine serves as the
		// client.
		setGroupVisualAttributes(m_grpStagingArea, m_project.isStagingArea());
		setGroupVisualAttributes(m_grpClient, !isSqlClient(m_project.getClientType()));
		
		updateControls();
		super.onActivate();
	}

	private void setGroupVisualAttributes(NamePlatformGroup group, boolean visible)
	{
		group.setVisible(visible);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		// A hidden control still takes space in a GridLayout, so its height hint is set to 0 to
		// collapse the row; a shown group gets its preferred height.
		data.heightHint = visible ? group.computeSize(SWT.DEFAULT, SWT.DEFAULT).y : 0;
		group.setLayoutData(data);
	}

	private void updateControls()
	{
		// setDeployMode runs first so the project mode is current when the info panel reads the
		// project; checkPlatforms runs after it, so a platform conflict is the last validation
		// event fired.
		setDeployMode();
		checkPlatforms();
		m_infoPanel.updateControl(m_model, m_project);
		// Marks the design as modified on every update, including the one made from onActivate.
		setSemaphoreValue("/Solution/Semaphores/Semaphore@name='DesignModified'", true);
		layout(true);
	}

	/**
	 * Reports only the first conflict found. For example, server "S" on Linux and client "S" on
	 * Microsoft Windows fire Validation1 and return before the staging area is checked.
	 */
	private void checkPlatforms()
	{
		String serverName = m_grpServer.getMachineName();
		String serverPlatform = m_grpServer.getPlatform();
		String clientName = m_grpClient.getMachineName();
		String clientPlatform = m_grpClient.getPlatform();
		String stageMachineName = m_grpStagingArea.getMachineName();
		String stageMachinePlatform = m_grpStagingArea.getPlatform();

		// For ETL or Generic SQL clients the staging-area machine stands in for the client, as in
		// setDeployMode.
		if (isSqlClient(m_project.getClientType()))
		{
			clientName = stageMachineName;
			clientPlatform = stageMachinePlatform;
		}

		if (serverName.equals(clientName))
		{
			if (!serverPlatform.equals(clientPlatform))
			{
				fireValidationEvent(this, Messages.getString("ModifyMachinesPage.Validation1"), WizardPage.ERROR, false);
				return;
			}
		}
		if (serverName.equals(stageMachineName))
		{
			if (!serverPlatform.equals(stageMachinePlatform))
			{
				fireValidationEvent(this, Messages.getString("ModifyMachinesPage.Validation2"), WizardPage.ERROR, false);
				return;
			}
		}
		if (stageMachineName.equals(clientName))
		{
			if (!stageMachinePlatform.equals(clientPlatform))
			{
				fireValidationEvent(this, Messages.getString("ModifyMachinesPage.Validation3"), WizardPage.ERROR, false);
				return;
			}
		}
	}

	/**
	 * Builds the list of machine names used by the other groups without duplicates, then removes
	 * the asking group's own name. For example, with server "A", client "B" and staging area "A",
	 * the staging-area group gets ["B"]: "A" is added once and then removed.
	 */
	private String[] getOtherMachineNames(NamePlatformGroup group)
	{
		Vector vec = new Vector();
		vec.add(m_grpServer.getMachineName());
		if (!vec.contains(m_grpClient.getMachineName()))
			vec.add(m_grpClient.getMachineName());
		// The staging-area name counts only when the project has a staging area, because otherwise
		// that group is hidden.
		if (m_project.isStagingArea() && !vec.contains(m_grpStagingArea.getMachineName()))
			vec.add(m_grpStagingArea.getMachineName());
		vec.remove(group.getMachineName());
		String[] retVal = new String[vec.size()];
		for (int i = 0; i < vec.size(); i++)
		{
			retVal[i] = (String) vec.get(i);
		}
		return retVal;
	}

	/**
	 * @see com.melvatra.solution.guide.ui.AbstractGuideComposite#getWorkingObject()
	 */
	public Object getWorkingObject()
	{
		setSemaphoreValue("/Solution/Semaphores/Semaphore@name='SolutionModified'", true);

		// Read before setDeployMode runs again below, so IsSqlMode follows the mode from the last
		// updateControls.
		int i_deployMode = m_project.getProjectMode();

		// Update Semaphore of IsSqlMode (one machine SQL or two machines SQL)
		setSemaphoreValue("/Solution/Semaphores/Semaphore@name='IsSqlMode'", i_deployMode == IDeploymentModes.SQL_MODE_ONE_MACHINE || i_deployMode == IDeploymentModes.SQL_MODE_TWO_MACHINES);
		setDeployMode();

		try
		{
			// Each name is written both to the Machine object, where it exists, and to the model's
			// display name for that machine path.
			m_serverMachineObject.setDisplayName(m_grpServer.getMachineName());
			m_model.setObjectDisplayName("/Solution/Machines/Machine@name='ServerMachine'", m_grpServer.getMachineName());

			if (m_saMachineObject != null)
				m_saMachineObject.setDisplayName(m_grpStagingArea.getMachineName());
			m_model.setObjectDisplayName("/Solution/Machines/Machine@name='StagingAreaMachine'", m_grpStagingArea.getMachineName());

			if (m_clientMachineObject != null)
				m_clientMachineObject.setDisplayName(m_grpClient.getMachineName());
			m_model.setObjectDisplayName("/Solution/Machines/Machine@name='ClientMachine'", m_grpClient.getMachineName());

			// Set ETL or Generic SQL Clients machineName
			if (isSqlClient(m_project.getClientType()))
			{
				// Overrides the client machine name just written: for an ETL or Generic SQL client
				// the staging-area machine acts as the client.
				m_model.setObjectDisplayName("/Solution/Machines/Machine@name='ClientMachine'", m_grpStagingArea.getMachineName());
			}
		}
		catch (ImplementationModelException e)
		{
			// A model error here only prints a stack trace, and the platforms below are still
			// written.
			e.printStackTrace();
		}

		// Each platform is converted from its shown name to its stored type through
		// m_platformsMap. A name missing from the map gives null, and equalsIgnoreCase(null) is
		// false, so the matching Modified semaphore is then set to true.
		Solution solution = (Solution) workingObject;
		// set the serverMachine platform in the working object
		setSemaphoreValue("/Solution/Semaphores/Semaphore@name='ServerMachineModified'",
				!solution.getServerMachinePlatformType().equalsIgnoreCase((String) m_platformsMap.get(m_grpServer.getPlatform())));
		solution.setServerMachinePlatformType((String) m_platformsMap.get(m_grpServer.getPlatform()));

		// set the stagingAreaMachine platform in the working object
		setSemaphoreValue("/Solution/Semaphores/Semaphore@name='StagingAreaMachineModified'",
				!solution.getStagingAreaMachinePlatformType().equalsIgnoreCase((String) m_platformsMap.get(m_grpStagingArea.getPlatform())));
		solution.setStagingAreaMachinePlatformType((String) m_platformsMap.get(m_grpStagingArea.getPlatform()));

		// set the clientMachine platform in the working object
		setSemaphoreValue("/Solution/Semaphores/Semaphore@name='ClientMachineModified'",
				!solution.getClientMachinePlatformType().equalsIgnoreCase((String) m_platformsMap.get(m_grpClient.getPlatform())));
		solution.setClientMachinePlatformType((String) m_platformsMap.get(m_grpClient.getPlatform()));

		// Set ETL or Generic SQL Clients platform
		if (isSqlClient(m_project.getClientType()))
		{
			// Replaces the client platform just set with the staging area's platform, matching the
			// machine name written above.
			solution.setClientMachinePlatformType((String) m_platformsMap.get(m_grpStagingArea.getPlatform()));
		}

		return workingObject;
	}

	/**
	 * Returns an array of arguments.
	 * 
	 * @return arguments
	 */
	public Object[] getControlArguments()
	{
		return null;
	}

	// /////////////////////////////////////////////////////////////////////////
	// Helper methods

	/**
	 * Returns the display text of a deployment mode.
	 * 
	 * @param i_deployMode
	 *            the deployment mode
	 * @return the localized description of the mode
	 */
	public static String getDeployMode(int i_deployMode)
	{
		// Maps a deployment mode constant to its localized text; any value not listed, including
		// the -1 used by setDeployMode, gives the invalid-mode text.
		if (i_deployMode == IDeploymentModes.ONE_MACHINE_NO_STAGING_AREA)
			return Messages.getString("ModifyMachinesPage.ONE_MACHINE_NO_SA");
		else if (i_deployMode == IDeploymentModes.ONE_MACHINE_AND_STAGING_AREA)
			return Messages.getString("ModifyMachinesPage.ONE_MACHINE_SA");
		else if (i_deployMode == IDeploymentModes.SQL_MODE_ONE_MACHINE)
			return Messages.getString("ModifyMachinesPage.ONE_MACHINE_SQL");
		else if (i_deployMode == IDeploymentModes.SQL_MODE_TWO_MACHINES)
			return Messages.getString("ModifyMachinesPage.TWO_MACHINES_SQL");
		else if (i_deployMode == IDeploymentModes.THREE_MACHINES_STAGING_AREA)
			return Messages.getString("ModifyMachinesPage.THREE_MACHINES_SA");
		else if (i_deployMode == IDeploymentModes.TWO_MACHINES_NO_STAGING_AREA)
			return Messages.getString("ModifyMachinesPage.TWO_MACHINES_NO_SA");
		else if (i_deployMode == IDeploymentModes.TWO_MACHINES_AND_STAGING_AREA)
			return Messages.getString("ModifyMachinesPage.TWO_MACHINES_SA");
		else if (i_deployMode == IDeploymentModes.TWO_MACHINES_AND_STAGING_AREA_ON_SERVER_MACHINE)
			return Messages.getString("ModifyMachinesPage.TWO_MACHINES_SA_ON_SERVER");
		else
			return Messages.getString("ModifyMachinesPage.INVALID_DEPLOY_MODE");
	}

	/**
	 * Returns the platform names to offer for a project type and records each name-to-type pair in
	 * both maps. Any exception is shown to the user, and the result is then null.
	 */
	private String[] getPlatformTypes(String projectType)
	{
		String[] retVals = null;
		try
		{
			PlugInInformation plugInInfo = null;
			SolutionType[] solutionType = null;
			solutionType = SolutionPlugin.getDefault().getSolutionTypes();

			// "DESIGN" and "SA" draw on every PlatformInfo known to the plugin, narrowed by
			// filterOutPlatform; any other type is looked up as a datasource key.
			if (projectType.equals("DESIGN") || projectType.equals("SA"))
			{
				PlatformInfo[] infoArr = SolutionPlugin.getDefault().getPlatformInfo();
				Vector retList = new Vector();
				for (int index = 0; index < infoArr.length; index++)
				{
					PlatformInfo platformType = infoArr[index];

					if (filterOutPlatform(projectType, platformType.getName()))
						continue;

					retList.add(platformType.getName());

					// add to platforms map
					if (!m_platformsMap.containsKey(platformType.getName()))
						m_platformsMap.put(platformType.getName(), platformType.getType());

					// add to plaforms convert map
					if (!m_platformsConvertMap.containsKey(platformType.getType()))
						m_platformsConvertMap.put(platformType.getType(), platformType.getName());
				}
				retVals = new String[retList.size()];
				for (int index = 0; index < retList.size(); index++)
				{
					retVals[index] = (String) retList.get(index);
				}
			}
			else
			{
				List platforms = null;
				// The datasource is looked up in the first solution type only; a key that is not
				// present gives null, and the NullPointerException it causes is caught below.
				Map dataSources = solutionType[0].getDatasources();

				dataSources.keySet().iterator();
				DatasourceType dataSource = (DatasourceType) dataSources.get(projectType);
				plugInInfo = new PlugInInformation(dataSource.getDisplayName(), dataSource.getDescription(), dataSource
						.getType(), dataSource.getPlatforms());
				// a copy: the list is the datasource type's own
				platforms = new Vector(plugInInfo.getProjectPlatforms());
				// Iterates backwards so that removing an entry by index does not skip the one
				// after it.
				for (int index = platforms.size() - 1; index >= 0; index--)
				{
					if ("DESIGN".equalsIgnoreCase(((PlatformType) platforms.get(index)).getName()))
						platforms.remove(index);
				}

				retVals = new String[platforms.size()];
				for (int index = 0; index < platforms.size(); index++)
				{
					PlatformType platformType = (PlatformType) platforms.get(index);
					// Here the shown name is the PlatformType display name and the stored type is
					// its name, unlike the PlatformInfo branch above.
					retVals[index] = platformType.getDisplayName();

					// add to platforms map
					if (!m_platformsMap.containsKey(platformType.getDisplayName()))
						m_platformsMap.put(platformType.getDisplayName(), platformType.getName());

					// add to plaforms convert map
					if (!m_platformsConvertMap.containsKey(platformType.getName()))
						m_platformsConvertMap.put(platformType.getName(), platformType.getDisplayName());

				}
			}
		}
		catch (Exception e)
		{
			showError(e.getMessage(), e);
		}

		return retVals;
	}

	/**
	 * Returns true to drop a platform. A platform named "DESIGN" is always dropped, a "DESIGN"
	 * project keeps all others, and any other project type keeps only the seven listed operating
	 * systems. For example, project type "SA" keeps "Linux" and drops a name not in the list.
	 */
	private boolean filterOutPlatform(String projectType, String name)
	{
		if (name.equalsIgnoreCase("DESIGN"))
			return true;

		if (projectType.equalsIgnoreCase("DESIGN"))
			return false;

		if (name.equals("IBM AIX") || name.equals("HP Tru64") || name.equals("DG-UX") || name.equals("HP-UX")
				|| name.equals("Linux") || name.equals("Sun Solaris") || name.equals("Microsoft Windows"))
		{
			return false;
		}

		return true;
	}

	/**
	 * Derives the deployment mode from the machine names and validates the selected platforms.
	 */
	private void setDeployMode()
	{
		// Works from names only: two groups count as one machine when their names are equal,
		// case-sensitively.
		String serverName = m_grpServer.getMachineName();
		String clientName = m_grpClient.getMachineName();
		String stageMachineName = m_grpStagingArea.getMachineName();
		if (isSqlClient(m_project.getClientType()))
			clientName = stageMachineName;

		boolean isSqlClient = isSqlClient(m_project.getClientType());
		boolean isStagingArea = m_project.isStagingArea();
		boolean isPlatformOK = true;

		// Set temporary deployMode to be invalid
		m_project.setProjectMode(-1);

		// The project mode was set to -1 above, so any name combination not matched below stays
		// invalid. For example, with a non-SQL staging area, a client named like the server and a
		// staging area named differently matches no branch and ends as -1.
		if (isStagingArea)
		{
			if (isSqlClient)
			{
				// With clientName set to the staging name, this test reduces to the staging
				// machine differing from the server.
				if (!clientName.equals(serverName) && !stageMachineName.equals(serverName)
						&& stageMachineName.equals(clientName))
				{
					// two machines SQL
					m_project.setProjectMode(IDeploymentModes.SQL_MODE_TWO_MACHINES);

					setSemaphoreValue("/Solution/Semaphores/Semaphore@name='HasClientMachine'", false);
					setSemaphoreValue("/Solution/Semaphores/Semaphore@name='HasStagingAreaMachine'", true);
				}
				else if (clientName.equals(serverName) && stageMachineName.equals(serverName))
				{
					// A co-located machine is accepted only if the server's platform is in the
					// client group's platform list; otherwise an error fires and the mode stays
					// -1.
					if (!m_grpClient.getPlatforms().contains(m_grpServer.getPlatform()))
					{
						fireValidationEvent(this, Messages.getString("ModifyMachinesPage.Validation4"),
								WizardPage.ERROR, false);
						isPlatformOK = false;
					}
					else
					{
						// one machine SQL
						m_project.setProjectMode(IDeploymentModes.SQL_MODE_ONE_MACHINE);

						setSemaphoreValue("/Solution/Semaphores/Semaphore@name='HasClientMachine'", false);
						setSemaphoreValue("/Solution/Semaphores/Semaphore@name='HasStagingAreaMachine'", false);
					}

				}
			}
			else
			{
				// The four branches cover all distinct names, the client sharing with the staging
				// area, the staging area sharing with the server, and all three shared.
				if (!clientName.equals(serverName) && !stageMachineName.equals(serverName)
						&& !stageMachineName.equals(clientName))
				{
					// three machines with staging area
					m_project.setProjectMode(IDeploymentModes.THREE_MACHINES_STAGING_AREA);

					setSemaphoreValue("/Solution/Semaphores/Semaphore@name='HasClientMachine'", true);
					setSemaphoreValue("/Solution/Semaphores/Semaphore@name='HasStagingAreaMachine'", true);
				}
				else if (!clientName.equals(serverName) && clientName.equals(stageMachineName))
				{
					// For example, server "S", client "C" and staging area "C" give two machines
					// with a staging area, provided the staging area's platform is in the client
					// group's platform list.
					if (!m_grpClient.getPlatforms().contains(m_grpStagingArea.getPlatform()))
					{
						fireValidationEvent(this, Messages.getString("ModifyMachinesPage.Validation5"),
								WizardPage.ERROR, false);
						isPlatformOK = false;
					}
					else
					{
						// two machines with staging area
						m_project.setProjectMode(IDeploymentModes.TWO_MACHINES_AND_STAGING_AREA);

						setSemaphoreValue("/Solution/Semaphores/Semaphore@name='HasClientMachine'", false);
						setSemaphoreValue("/Solution/Semaphores/Semaphore@name='HasStagingAreaMachine'", true);
					}
				}
				else if (!clientName.equals(serverName) && stageMachineName.equals(serverName))
				{
					if (!m_grpStagingArea.getPlatforms().contains(m_grpServer.getPlatform()))
					{
						fireValidationEvent(this, Messages.getString("ModifyMachinesPage.Validation6"),
								WizardPage.ERROR, false);
						isPlatformOK = false;
					}
					else
					{
						// two machines with staging area on the server
						m_project.setProjectMode(IDeploymentModes.TWO_MACHINES_AND_STAGING_AREA_ON_SERVER_MACHINE);

						setSemaphoreValue("/Solution/Semaphores/Semaphore@name='HasClientMachine'", true);
						setSemaphoreValue("/Solution/Semaphores/Semaphore@name='HasStagingAreaMachine'", false);
					}
				}
				else if (clientName.equals(serverName) && stageMachineName.equals(serverName))
				{
					// All three machines are one, so the server's platform must be valid for both
					// the client and the staging-area platform lists.
					if (!m_grpClient.getPlatforms().contains(m_grpServer.getPlatform()))
					{
						fireValidationEvent(this, Messages.getString("ModifyMachinesPage.Validation7"),
								WizardPage.ERROR, false);
						isPlatformOK = false;
					}
					else if (!m_grpStagingArea.getPlatforms().contains(m_grpServer.getPlatform()))
					{
						fireValidationEvent(this, Messages.getString("ModifyMachinesPage.Validation8"),
								WizardPage.ERROR, false);
						isPlatformOK = false;
					}
					else
					{
						// one machine with staging area
						m_project.setProjectMode(IDeploymentModes.ONE_MACHINE_AND_STAGING_AREA);

						setSemaphoreValue("/Solution/Semaphores/Semaphore@name='HasClientMachine'", false);
						setSemaphoreValue("/Solution/Semaphores/Semaphore@name='HasStagingAreaMachine'", false);
					}
				}
			}
		}
		else
		{
			// Without a staging area only the server and client names matter; the else branch
			// below is taken whenever they differ.
			if (clientName.equals(serverName))
			{
				if (!m_grpClient.getPlatforms().contains(m_grpServer.getPlatform()))
				{
					fireValidationEvent(this, Messages.getString("ModifyMachinesPage.8"), WizardPage.ERROR, false);
					isPlatformOK = false;
				}
				else
				{
					// one machine without staging area
					m_project.setProjectMode(IDeploymentModes.ONE_MACHINE_NO_STAGING_AREA);

					setSemaphoreValue("/Solution/Semaphores/Semaphore@name='HasClientMachine'", false);
					setSemaphoreValue("/Solution/Semaphores/Semaphore@name='HasStagingAreaMachine'", false);
				}

			}
			else if (!clientName.equals(serverName))
			{
				// two machines without staging area
				m_project.setProjectMode(IDeploymentModes.TWO_MACHINES_NO_STAGING_AREA);

				setSemaphoreValue("/Solution/Semaphores/Semaphore@name='HasClientMachine'", true);
				setSemaphoreValue("/Solution/Semaphores/Semaphore@name='HasStagingAreaMachine'", false);
			}
		}

		// After a platform error no further event is fired, so that error stays. Otherwise a mode
		// of -1 gives an error, and a valid mode fires an empty message with WizardPage.NONE and
		// true.
		if (isPlatformOK)
		{
			int i_deployMode = m_project.getProjectMode();
			if (i_deployMode == -1)
			{
				fireValidationEvent(this, Messages.getString("ModifyMachinesPage.INVALID_DEPLOY_SELECT_ANOTHER"),
						WizardPage.ERROR, false);
			}
			else
				fireValidationEvent(this, "", WizardPage.NONE, true);
		}
	}

	/**
	 * @return Returns true if the client type is ETL or Generic SQL
	 */
	public static boolean isSqlClient(String clientType)
	{
		// clientType must not be null, because equals is called on it.
		if (clientType.equals("ETL") || clientType.equals("Generic SQL"))
			return true;
		else
			return false;
	}

	/**
	 * Set the value of a Semaphore.
	 * 
	 * @param key
	 *            Semaphore unique name
	 * @param booleanValue
	 *            the value to be set for the Semaphore
	 */
	private void setSemaphoreValue(String key, boolean booleanValue)
	{
		Semaphore semaphore;
		try
		{
			// A model error is treated like a missing semaphore, and the value is then not set.
			semaphore = (Semaphore) m_model.getObject(key);
		}
		catch (ImplementationModelException e)
		{
			semaphore = null;
		}

		if (semaphore != null)
		{
			// The value is stored as the string "true" or "false".
			semaphore.setSelectedValue(Boolean.toString(booleanValue).toLowerCase());
		}
	}
}
