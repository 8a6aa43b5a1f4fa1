/*
 * Runs the machine tasks of a new project end to end on a live engine, going through the same
 * steps a user takes: select a task, enter it, fill the form, write the form's working copy back
 * to the engine, and finish the task with DONE. The outcome types that DONE reports, the machines
 * in the model and the logins stored per address and port are then checked. Each test builds its
 * own project through EngineFixture.newProject and keeps it in the fixture field, which tearDown
 * then finishes. Login prompts are answered by replies queued on PluginFixture, and the number of
 * open shells shows that no prompt window is left behind.
 */
package com.melvatra.solution.model.objects.machine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvatra.connect.common.infrastructure.workspace.WorkspaceManager;
import com.melvatra.guide.objects.ValidationOutcome;
import com.melvatra.solution.events.IGuideEvent;
import com.melvatra.solution.guide.engine.EngineFixture;
import com.melvatra.solution.guide.engine.SolutionManager;
import com.melvatra.solution.model.objects.implementationproject.ImplementationProject;
import com.melvatra.solution.model.objects.semaphore.Semaphore;
import com.melvatra.solution.model.objects.solution.Solution;
import com.melvatra.solution.modify.ModifyClientTypePage;
import com.melvatra.solution.modify.ModifyMachinesPage;
import com.melvatra.solution.modify.NamePlatformGroup;
import com.melvatra.solution.plugin.PluginFixture;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

/**
 * Tests the machine jobs: defining a machine against the server stand-in, logging in to a secured
 * server, choosing the machines and platforms, and the client type of an existing project
 */
public class MachinesTest
{
	/**
	 * Model key of the server machine; the form, the engine update and the assertions all reach
	 * the machine through it.
	 */
	private static final String SERVER_KEY = "/Solution/Machines/Machine@name='ServerMachine'"; //$NON-NLS-1$

	/**
	 * Every test assigns it first, because tearDown calls its engine.
	 */
	private EngineFixture fixture;
	/**
	 * JUnit creates a new instance for each test method, so each test gets its own shell, disposed
	 * in tearDown.
	 */
	private Shell shell = new Shell();

	@After
	public void tearDown() throws Exception
	{
		shell.dispose();
		fixture.engine.finish();
	}

	/** Fills the server machine's form as a user does and finishes its task. */
	private void defineServer(String[] texts) throws Exception
	{
		// The task is selected and then entered, in that order, before its form is built; every
		// task in these tests is opened with the same two requests.
		fixture.request("ServerMachineTask", IGuideEvent.SELECTED); //$NON-NLS-1$
		fixture.request(new Object[0], IGuideEvent.ENTER_TASK);
		DefineMachineForm form = new DefineMachineForm(shell);
		form.setImplementationModel(fixture.engine);
		form.setObject(fixture.engine.getObject(SERVER_KEY));
		// Fields are filled by position as address, port, user and password; a shorter array
		// leaves the later fields as the form set them.
		List fields = PluginFixture.controls(form, Text.class);
		for (int i = 0; i < texts.length; i++)
			((Text) fields.get(i)).setText(texts[i]);
		// The form edits a working copy, so without updateObject the engine's machine would be
		// unchanged when DONE validates it.
		fixture.engine.updateObject(SERVER_KEY, form.getWorkingObject());
		// DONE finishes the task; afterwards the fixture's problems hold the validation outcomes
		// of that task.
		fixture.request(this, IGuideEvent.DONE);
	}

	/**
	 * Collects the outcome types of the latest DONE into a list so a test can ask whether one type
	 * is among them.
	 */
	private List problems()
	{
		List types = new ArrayList();
		for (int i = 0; i < fixture.problems.length; i++)
			types.add(((ValidationOutcome) fixture.problems[i]).getType());
		return types;
	}

	private String semaphore(String name) throws Exception
	{
		// Builds the semaphore's key from its name and returns the selected value as a string such
		// as "true" or "false".
		return ((Semaphore) fixture.engine.getObject("/Solution/Semaphores/Semaphore@name='" + name + "'")).getSelectedValue(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void testDefineMachine() throws Exception
	{
		fixture = EngineFixture.newProject("Plant", "Oracle"); //$NON-NLS-1$ //$NON-NLS-2$
		// the server stand-in answers on this machine
		defineServer(new String[] {"localhost", "2551", "admin", "pw"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// No NoConnection outcome means that localhost on port 2551 answered.
		assertFalse(problems().contains("NoConnection")); //$NON-NLS-1$
		Machine machine = (Machine) fixture.engine.getObject(SERVER_KEY);
		assertEquals("localhost", machine.getIpAddress()); //$NON-NLS-1$
		assertTrue(machine.isSecured());
		// The login is stored under an address:port key, here localhost:2551.
		assertEquals("admin", WorkspaceManager.getAuthenticator("localhost:2551").getUsername()); //$NON-NLS-1$ //$NON-NLS-2$
		// clearing the user removes the stored login
		defineServer(new String[] {"localhost", "2551", "", ""}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// Saving an empty user and password removes the stored user name and clears the machine's
		// secured flag.
		assertNull(WorkspaceManager.getAuthenticator("localhost:2551").getUsername()); //$NON-NLS-1$
		assertFalse(((Machine) fixture.engine.getObject(SERVER_KEY)).isSecured());
		// another address cannot be reached
		defineServer(new String[] {"10.255.255.1"}); //$NON-NLS-1$
		assertTrue(problems().contains("NoConnection")); //$NON-NLS-1$
		// the staging area machine has no address yet
		fixture.request("StagingAreaMachineTask", IGuideEvent.SELECTED); //$NON-NLS-1$
		fixture.request(new Object[0], IGuideEvent.ENTER_TASK);
		// The staging area machine's task is finished without its form being filled, so validation
		// reports EmptyIP.
		fixture.request(this, IGuideEvent.DONE);
		assertTrue(problems().contains("EmptyIP")); //$NON-NLS-1$
	}

	@Test
	public void testPortOutOfRange() throws Exception
	{
		fixture = EngineFixture.newProject("Quay", "Oracle"); //$NON-NLS-1$ //$NON-NLS-2$
		DefineMachineForm form = new DefineMachineForm(shell);
		// Every event's verdict is collected in order; the assertions read only the last one.
		final List valid = new ArrayList();
		form.addValidationListener(new com.melvatra.connect.common.ui.events.ValidationListener() {
			public void statusChanged(com.melvatra.connect.common.ui.events.ValidationEvent e)
			{
				valid.add(Boolean.valueOf(e.isValid));
			}
		});
		form.setImplementationModel(fixture.engine);
		form.setObject(fixture.engine.getObject(SERVER_KEY));
		List fields = PluginFixture.controls(form, Text.class);
		((Text) fields.get(0)).setText("localhost"); //$NON-NLS-1$
		((Text) fields.get(1)).setText("70000"); //$NON-NLS-1$
		// 70000 is above 65535, the largest TCP port, so the form stays invalid.
		assertEquals(Boolean.FALSE, valid.get(valid.size() - 1));
		// a user name does not make the port valid
		((Text) fields.get(2)).setText("admin"); //$NON-NLS-1$
		// Typing into a later field validates the form again, and the port error still makes it
		// invalid.
		assertEquals(Boolean.FALSE, valid.get(valid.size() - 1));
	}

	@Test
	public void testSecuredServerLogin() throws Exception
	{
		fixture = EngineFixture.newProject("Vault", "Oracle"); //$NON-NLS-1$ //$NON-NLS-2$
		// The stored file name joins address and port with an underscore; the file gives this
		// machine the login admin with password secret.
		PluginFixture.write(".metadata/.plugins/com.melvatra.adapter/localhost_2601.xml", //$NON-NLS-1$
			"<machine username='admin' password='secret'><daemons><daemon name='IRPCD'><workspaces>" //$NON-NLS-1$
				+ "<workspace name='acadmin'/></workspaces></daemon></daemons></machine>"); //$NON-NLS-1$
		// a wrong password is refused and asked again; the right one is kept for the address, and the
		// windows of the questions are gone
		int shells = shell.getDisplay().getShells().length;
		// Queued replies to the login prompts are used in order, so the first, wrong password is
		// refused and the second is accepted.
		PluginFixture.answer("OK", new String[] {"admin", "wrong"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		PluginFixture.answer("OK", new String[] {"admin", "secret"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		defineServer(new String[] {"localhost", "2601"}); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(problems().contains("NoConnection")); //$NON-NLS-1$
		// Only the accepted password is kept under localhost:2601.
		assertEquals("secret", WorkspaceManager.getAuthenticator("localhost:2601").getPassword()); //$NON-NLS-1$ //$NON-NLS-2$
		// Equal to the count taken before the prompts, which shows that every login dialog was
		// closed.
		assertEquals(shells, shell.getDisplay().getShells().length);
		// a login typed in the form whose password has an apostrophe and an ampersand
		PluginFixture.write(".metadata/.plugins/com.melvatra.adapter/localhost_2602.xml", //$NON-NLS-1$
			"<machine username='admin' password=\"o'k&amp;1\"><daemons><daemon name='IRPCD'><workspaces>" //$NON-NLS-1$
				+ "<workspace name='acadmin'/></workspaces></daemon></daemons></machine>"); //$NON-NLS-1$
		// The file stores the password XML-escaped, so the raw value typed here, apostrophe and
		// ampersand included, has to reach the server unchanged for NoConnection to be absent.
		defineServer(new String[] {"localhost", "2602", "admin", "o'k&1"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertFalse(problems().contains("NoConnection")); //$NON-NLS-1$
	}

	@Test
	public void testModifyMachinesModes() throws Exception
	{
		fixture = EngineFixture.newProject("Depot", "Oracle"); //$NON-NLS-1$ //$NON-NLS-2$
		ImplementationProject project = (ImplementationProject) fixture.engine.getObject(EngineFixture.PROJECT_KEY);
		ModifyMachinesPage page = new ModifyMachinesPage(shell);
		final List messages = new ArrayList();
		page.addValidationListener(new com.melvatra.connect.common.ui.events.ValidationListener() {
			public void statusChanged(com.melvatra.connect.common.ui.events.ValidationEvent e)
			{
				// A valid event is recorded as null and an invalid one as its message, so the last
				// entry gives both the verdict and the reason.
				messages.add(e.isValid ? null : e.message);
			}
		});
		page.setImplementationModel(fixture.engine);
		page.setObject(fixture.engine.getObject("/Solution")); //$NON-NLS-1$
		page.onActivate();
		List groups = PluginFixture.controls(page, NamePlatformGroup.class);
		// Groups are taken in page order: server, staging area, client.
		NamePlatformGroup server = (NamePlatformGroup) groups.get(0);
		NamePlatformGroup stagingArea = (NamePlatformGroup) groups.get(1);
		NamePlatformGroup client = (NamePlatformGroup) groups.get(2);
		// ETL is an SQL client: the staging area machine stands in for the client
		server.setName("A"); //$NON-NLS-1$
		stagingArea.setName("B"); //$NON-NLS-1$
		// The project mode follows which machine names coincide: distinct server and staging area
		// names give 2, and one shared name gives 3.
		assertEquals(2, project.getProjectMode());
		stagingArea.setName("A"); //$NON-NLS-1$
		assertEquals(3, project.getProjectMode());
		// one machine with two platforms is refused
		Combo platform = (Combo) PluginFixture.controls(server, Combo.class).get(1);
		platform.select(platform.indexOf("Linux")); //$NON-NLS-1$
		// A selection made by code sends no event, so it is fired here to make the page validate
		// again.
		platform.notifyListeners(SWT.Selection, new Event());
		// Both machines are named A, so the server's new platform conflicts with the staging area
		// machine that takes the client's place.
		assertEquals("The server and the client are one machine but have different platforms", messages.get(messages.size() - 1)); //$NON-NLS-1$
		stagingArea.setName("B"); //$NON-NLS-1$
		// Separating the machines again clears the message, and null marks a valid event.
		assertNull(messages.get(messages.size() - 1));
		Solution solution = (Solution) page.getWorkingObject();
		// The working object holds the platform as an upper-case type name.
		assertEquals("LINUX", solution.getServerMachinePlatformType()); //$NON-NLS-1$
		assertEquals("true", semaphore("ServerMachineModified")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("false", semaphore("HasClientMachine")); //$NON-NLS-1$ //$NON-NLS-2$
		// The new name B reaches the engine's display name for the staging area machine.
		assertEquals("B", fixture.engine.getObjectDisplayName("/Solution/Machines/Machine@name='StagingAreaMachine'")); //$NON-NLS-1$ //$NON-NLS-2$
		// the server machine's platform changed
		fixture.request("ServerMachineTask", IGuideEvent.SELECTED); //$NON-NLS-1$
		fixture.request(new Object[0], IGuideEvent.ENTER_TASK);
		fixture.request(this, IGuideEvent.DONE);
		// Finishing the server task after its platform changed reports PlatformChanged.
		assertTrue(problems().contains("PlatformChanged")); //$NON-NLS-1$
		// a client that is not SQL has its own machine
		project.setClientType("BizTalk"); //$NON-NLS-1$
		// The client type is changed on the model and the page is activated again, so the client
		// machine's name now counts towards the mode.
		page.onActivate();
		server.setName("A"); //$NON-NLS-1$
		stagingArea.setName("B"); //$NON-NLS-1$
		client.setName("C"); //$NON-NLS-1$
		// Three distinct names give 4, a client sharing the staging area's name gives 5, and a
		// server sharing the staging area's name with a separate client gives 7.
		assertEquals(4, project.getProjectMode());
		client.setName("B"); //$NON-NLS-1$
		assertEquals(5, project.getProjectMode());
		stagingArea.setName("A"); //$NON-NLS-1$
		client.setName("C"); //$NON-NLS-1$
		assertEquals(7, project.getProjectMode());
	}

	@Test
	public void testModifyClientType() throws Exception
	{
		fixture = EngineFixture.newProject("Market", "Oracle"); //$NON-NLS-1$ //$NON-NLS-2$
		fixture.request("ModifyClientTypeTask", IGuideEvent.SELECTED); //$NON-NLS-1$
		fixture.request(new Object[0], IGuideEvent.ENTER_TASK);
		ModifyClientTypePage page = new ModifyClientTypePage(shell);
		page.setImplementationModel(fixture.engine);
		page.setObject(fixture.engine.getObject(EngineFixture.PROJECT_KEY));
		page.onActivate();
		// the client type the new project has is one the page offers
		Combo clients = (Combo) PluginFixture.controls(page, Combo.class).get(0);
		// A new project's client type is ETL, and the combo shows it.
		assertEquals("ETL", clients.getText()); //$NON-NLS-1$
		// the data source name starts as the data element's display name
		List texts = PluginFixture.controls(page, Text.class);
		// The data source name is the page's last text field.
		Text name = (Text) texts.get(texts.size() - 1);
		assertEquals("ORA", name.getText()); //$NON-NLS-1$
		name.setText("sales"); //$NON-NLS-1$
		// No Selection event is sent after this select, so the test relies on getWorkingObject
		// reading the combo's current choice.
		clients.select(clients.indexOf("Generic XML")); //$NON-NLS-1$
		fixture.engine.updateObject(EngineFixture.PROJECT_KEY, page.getWorkingObject());
		fixture.request(this, IGuideEvent.DONE);
		// kept in the plan
		fixture.engine.finish();
		fixture = new EngineFixture();
		SolutionManager.getInstance().startExistingProject("Market"); //$NON-NLS-1$
		PluginFixture.dispatch();
		ImplementationProject project = (ImplementationProject) fixture.engine.getObject(EngineFixture.PROJECT_KEY);
		assertEquals("sales", project.getDatasourceName()); //$NON-NLS-1$
		assertEquals("Generic XML", project.getClientType()); //$NON-NLS-1$
		assertEquals("sales", fixture.engine.getObjectDisplayName("/Solution/Machines/Machine@name='ServerMachine'/DataElement@name='DataElement'")); //$NON-NLS-1$ //$NON-NLS-2$
		Solution solution = (Solution) fixture.engine.getObject("/Solution"); //$NON-NLS-1$
		// The staging area data source name is the data source name with _sa appended, so sales
		// gives sales_sa.
		assertEquals("sales_sa", solution.getDesignNames().getSADatasource()); //$NON-NLS-1$
		assertEquals("true", semaphore("HasStagingArea")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
