/*
 * Deploys a three-machine project to servers described by store files that are kept per port, then
 * checks the store text as deploy, the workspaces tasks and undeploy change it. The project
 * helpers point every machine at port 2660 and set the design names directly, so the expected
 * binding, adapter and data source names are known in advance. deploy runs the deploy tasks,
 * captures the store before DONE and leaves the guide with END_SUB; undeploy is expected to bring
 * the store back to exactly that text. Other tests cover deleting a project, another port, the
 * import check, restoring the staging area from the plan, and a server that cannot be reached.
 */
package com.melvatra.solution.model.objects.solution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Table;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.types.AuditLevel;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.types.MenuAction;
import com.melvatra.connect.common.ui.events.ValidationEvent;
import com.melvatra.connect.common.ui.events.ValidationListener;
import com.melvatra.solution.deploy.FrmDeployConnectionValidator;
import com.melvatra.solution.events.IGuideEvent;
import com.melvatra.solution.guide.engine.EngineFixture;
import com.melvatra.solution.guide.engine.SolutionManager;
import com.melvatra.solution.model.objects.machine.Machine;
import com.melvatra.solution.model.objects.metadata.Metadata;
import com.melvatra.solution.model.objects.stagingarea.StagingArea;
import com.melvatra.solution.plugin.PluginFixture;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

/**
 * Tests deploy, the workspaces semaphores, the summary and undeploy against the server stand-in
 */
public class DeployTest
{
	/**
	 * Prefix of the per-server store; the port and ".xml" complete it, so port 2660 gives the
	 * localhost_2660.xml file.
	 */
	private static final String STORE = ".metadata/.plugins/com.melvatra.adapter/localhost_"; //$NON-NLS-1$

	/**
	 * Machine names in the order the helper visits them; index 0, the server, is the one that
	 * takes the given address.
	 */
	private static final String[] ROLES = {"ServerMachine", "StagingAreaMachine", "ClientMachine"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private EngineFixture fixture;
	private Shell shell = new Shell();

	@After
	public void tearDown() throws Exception
	{
		shell.dispose();
		fixture.engine.finish();
	}

	/** A project of three machines on the server stand-in, named as the data source page names it. */
	private void project(String name, String address) throws Exception
	{
		project(name, "Oracle", address); //$NON-NLS-1$
	}

	private void project(String name, String type, String address) throws Exception
	{
		fixture = EngineFixture.newProject(name, type);
		for (int i = 0; i < ROLES.length; i++)
		{
			Machine machine = (Machine) fixture.engine.getObject("/Solution/Machines/Machine@name='" + ROLES[i] + "'"); //$NON-NLS-1$ //$NON-NLS-2$
			// Only the server takes the given name and address; the other two are always
			// localhost, and all three use port 2660.
			machine.setName(i == 0 ? address : "localhost"); //$NON-NLS-1$
			machine.setIpAddress(i == 0 ? address : "localhost"); //$NON-NLS-1$
			machine.setPort(2660);
		}
		// The design names are set directly, so each test knows in advance which names to look for
		// in the store.
		ObjectNames names = ((Solution) fixture.engine.getObject("/Solution")).getDesignNames(); //$NON-NLS-1$
		names.setSourceDatasource("sales"); //$NON-NLS-1$
		names.setAgentBinding("sales_ag"); //$NON-NLS-1$
		names.setAgentAdapter("sales_ag"); //$NON-NLS-1$
		names.setQueueBinding("sales_q"); //$NON-NLS-1$
		names.setQueueDatasource("sales_q"); //$NON-NLS-1$
		names.setSABinding("sales_sa"); //$NON-NLS-1$
		names.setSAAdapter("sales_sa"); //$NON-NLS-1$
		names.setSADatasource("sales_sa"); //$NON-NLS-1$
	}

	private String store() throws Exception
	{
		return store(2660);
	}

	private String store(int port) throws Exception
	{
		return new String(Files.readAllBytes(PluginFixture.file(STORE + port + ".xml").toPath())); //$NON-NLS-1$
	}

	/** Deploys the solution and leaves the deploy guide; gives the store of the port as it was before. */
	private String deploy(int port) throws Exception
	{
		run("DeploySolutionTask"); //$NON-NLS-1$
		run("deployTask"); //$NON-NLS-1$
		// Read after deployTask is entered but before DONE; the test compares it with the store
		// after undeploy.
		String before = store(port);
		fixture.request(this, IGuideEvent.DONE);
		// END_SUB leaves the deploy guide so the next task can be selected from the main guide.
		fixture.request("END_SUB", IGuideEvent.BUTTON_PRESSED); //$NON-NLS-1$
		return before;
	}

	private void run(String task)
	{
		fixture.request(task, IGuideEvent.SELECTED);
		fixture.request(new Object[0], IGuideEvent.ENTER_TASK);
	}

	@Test
	public void testDeployWorkspacesSummaryUndeploy() throws Exception
	{
		project("Mill", "localhost"); //$NON-NLS-1$ //$NON-NLS-2$
		// what reads the deployed names waits for the deploy
		assertFalse(fixture.engine.isTaskEnabled("SummaryTask")); //$NON-NLS-1$
		assertFalse(fixture.engine.isTaskEnabled("UndeployTask")); //$NON-NLS-1$
		String before = deploy(2660);
		// the live machine holds the binding, its datasource and adapter, and the workspaces
		String deployed = store();
		assertTrue(deployed.contains("<binding name=\"sales_ag\">")); //$NON-NLS-1$
		// The server's data source keeps the name sales and the ORACLE type.
		assertTrue(deployed.contains("name=\"sales\" noExtendedMetadata=\"false\" type=\"ORACLE\"")); //$NON-NLS-1$
		assertTrue(deployed.contains("<adapterDef name=\"sales_sa\"/>")); //$NON-NLS-1$
		assertTrue(deployed.contains("<workspace binding=\"sales_q\" name=\"sales_q\"/>")); //$NON-NLS-1$
		Solution solution = (Solution) fixture.engine.getObject("/Solution"); //$NON-NLS-1$
		assertEquals("sales_ag", solution.getServerBinding()); //$NON-NLS-1$
		// a deployed solution is not deleted
		PluginFixture.answer("OK", new String[0]); //$NON-NLS-1$
		PluginFixture.answer("OK", new String[0]); //$NON-NLS-1$
		deleteProject();
		assertTrue(PluginFixture.file("Projects/Mill").exists()); //$NON-NLS-1$
		// the workspaces of the solution are disabled and enabled on the daemon
		run("DisableWorkspacesTask"); //$NON-NLS-1$
		// Only the solution's workspaces are disabled; the Navigator workspace gets no disable
		// attribute.
		assertTrue(store().contains("<workspace binding=\"sales_sa\" disable=\"true\" name=\"sales_sa\"/>")); //$NON-NLS-1$
		assertTrue(store().contains("<workspace binding=\"NAV\" name=\"Navigator\"/>")); //$NON-NLS-1$
		run("EnableWorkspacesTask"); //$NON-NLS-1$
		assertTrue(store().contains("<workspace binding=\"sales_sa\" disable=\"false\" name=\"sales_sa\"/>")); //$NON-NLS-1$
		// the summary names what was deployed, with the connect strings of the staging area
		SummaryPage summary = new SummaryPage(shell);
		summary.setImplementationModel(fixture.engine);
		summary.setObject(solution);
		String text = ""; //$NON-NLS-1$
		List texts = PluginFixture.controls(summary, Text.class);
		// The summary's text fields are joined into one string, which is then searched.
		for (int i = 0; i < texts.size(); i++)
			text += ((Text) texts.get(i)).getText();
		assertTrue(text, text.contains("sales_ag")); //$NON-NLS-1$
		// The connect string is built from the machine's address and port and the queue names:
		// localhost, 2660 and sales_q.
		assertTrue(text, text.contains("jdbc:attconnect://localhost:2660/sales_q;DefTdpName=sales_q")); //$NON-NLS-1$
		// undeploy takes back what deploy added, after which the solution can be deleted
		run("UndeployTask"); //$NON-NLS-1$
		// Undeploy restores the store exactly, compared as text with what deploy captured.
		assertEquals(before, store());
		assertFalse(fixture.engine.isTaskEnabled("UndeployTask")); //$NON-NLS-1$
		PluginFixture.answer("OK", new String[0]); //$NON-NLS-1$
		deleteProject();
		assertFalse(PluginFixture.file("Projects/Mill").exists()); //$NON-NLS-1$
		// Deleting also removes the project from the recent list.
		assertFalse(new String(Files.readAllBytes(PluginFixture.file("Projects/rcntused.xml").toPath())).contains("\"Mill\"")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("Solution", fixture.guide()); //$NON-NLS-1$
	}

	@Test
	public void testRedeployAtAnotherPort() throws Exception
	{
		project("Loom", "localhost"); //$NON-NLS-1$ //$NON-NLS-2$
		deploy(2660);
		run("UndeployTask"); //$NON-NLS-1$
		// the same address, another port: another server, another store
		for (int i = 0; i < ROLES.length; i++)
			((Machine) fixture.engine.getObject("/Solution/Machines/Machine@name='" + ROLES[i] + "'")).setPort(2661); //$NON-NLS-1$ //$NON-NLS-2$
		// The 2660 store after undeploy, kept to show that the later jobs leave it untouched.
		String first = store();
		String before = deploy(2661);
		// the workspaces jobs and undeploy reach the server of this deploy
		run("DisableWorkspacesTask"); //$NON-NLS-1$
		assertTrue(store(2661).contains("<workspace binding=\"sales_sa\" disable=\"true\" name=\"sales_sa\"/>")); //$NON-NLS-1$
		assertEquals(first, store());
		run("UndeployTask"); //$NON-NLS-1$
		assertEquals(before, store(2661));
	}

	private void deleteProject()
	{
		// Delete is sent as a menu option with the CONTROL action.
		fixture.request(EngineFixture.option("DeleteProject", MenuAction.CONTROL, null), IGuideEvent.MENU_OPTION_SELECTED); //$NON-NLS-1$
	}

	@Test
	public void testCheckImportOfTheDeployedDatasource() throws Exception
	{
		// the import of an external definition is offered for a deployed DISAM data source
		project("Yarn", "DISAM", "localhost"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		Table table = new Table();
		table.setName("STOCK"); //$NON-NLS-1$
		((Metadata) fixture.engine.getObject("/Solution/Machines/Machine@name='ServerMachine'/DataElement@name='DataElement'/Metadata@name='Metadata'")).getConnectTableList().add(table); //$NON-NLS-1$
		deploy(2660);
		// its tables go with it
		assertTrue(store().contains("<table name=\"STOCK\"")); //$NON-NLS-1$
		run("MetadataTask"); //$NON-NLS-1$
		run("CheckImportTask"); //$NON-NLS-1$
		// HasImport is true once the import check has run for the deployed data source.
		assertEquals("true", ((com.melvatra.solution.model.objects.semaphore.Semaphore) fixture.engine.getObject("/Solution/Semaphores/Semaphore@name='HasImport'")).getSelectedValue()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void testStagingAreaKeptWithThePlan() throws Exception
	{
		fixture = EngineFixture.newProject("Zinc", "Oracle"); //$NON-NLS-1$ //$NON-NLS-2$
		String key = "/Solution/Machines/Machine@name='ServerMachine'/StagingArea@name='CDCStagingArea'"; //$NON-NLS-1$
		StagingArea stagingArea = (StagingArea) fixture.engine.getObject(key);
		Table table = new Table();
		table.setName("ORDERS"); //$NON-NLS-1$
		stagingArea.getConnectCaptureTable().add(table);
		stagingArea.setAuditLevel(AuditLevel.DETAIL);
		stagingArea.setStagingDirectory("/data/stage"); //$NON-NLS-1$
		// a content filter whose values hold characters of the delimiter
		String rule = "=" + StagingArea.FILTER_DELIMITER + "a=b" + StagingArea.FILTER_DELIMITER + "<$5>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		Hashtable columns = new Hashtable();
		columns.put("STATUS", rule); //$NON-NLS-1$
		stagingArea.getContentFilter().put("ORDERS", columns); //$NON-NLS-1$
		// A task is run and finished before the engine finishes and the project is reopened from
		// disk.
		run("CDCScriptTask"); //$NON-NLS-1$
		fixture.request(this, IGuideEvent.DONE);
		fixture.engine.finish();
		fixture = new EngineFixture();
		SolutionManager.getInstance().startExistingProject("Zinc"); //$NON-NLS-1$
		PluginFixture.dispatch();
		stagingArea = (StagingArea) fixture.engine.getObject(key);
		assertEquals("ORDERS", ((Table) stagingArea.getConnectCaptureTable().get(0)).getName()); //$NON-NLS-1$
		assertEquals(AuditLevel.DETAIL, stagingArea.getAuditLevel());
		assertEquals("/data/stage", stagingArea.getStagingDirectory()); //$NON-NLS-1$
		assertEquals(rule, ((Hashtable) stagingArea.getContentFilter().get("ORDERS")).get("STATUS")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void testDeployRefusedWithoutConnection() throws Exception
	{
		// The same address that MachinesTest reports as unreachable.
		project("Quay", "10.255.255.1"); //$NON-NLS-1$ //$NON-NLS-2$
		int shells = shell.getDisplay().getShells().length;
		FrmDeployConnectionValidator page = new FrmDeployConnectionValidator(shell);
		// the page opens no window of its own
		assertEquals(shells, shell.getDisplay().getShells().length);
		final List events = new ArrayList();
		page.addValidationListener(new ValidationListener() {
			public void statusChanged(ValidationEvent e)
			{
				events.add(e);
			}
		});
		page.setImplementationModel(fixture.engine);
		page.setObject(fixture.engine.getObject("/Solution")); //$NON-NLS-1$
		page.onActivate();
		// Only the last event is checked, since the page may send others before it.
		ValidationEvent last = (ValidationEvent) events.get(events.size() - 1);
		assertFalse(last.isValid);
		assertEquals("Cannot connect to the server machine", last.message); //$NON-NLS-1$
	}
}
