/*
 * Drives project tasks end to end through EngineFixture. Each test sends guide requests as the
 * views would, then checks the files written under the plugin fixture's workspace, the engine's
 * model objects and, where a page is involved, real SWT widgets on a new Shell. Dialogs are
 * answered ahead of time with PluginFixture.answer. Model failures are staged with failing, a
 * proxy that throws from one named method. Every test must set fixture, because tearDown finishes
 * that engine; a test that replaces fixture finishes the earlier engine itself.
 */
package com.melvatra.solution.guide.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.types.MenuAction;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.types.ObjectStatus;
import com.melvatra.guide.objects.EngineGuide;
import com.melvatra.guide.objects.EngineRefresh;
import com.melvatra.guide.objects.EngineStep;
import com.melvatra.guide.objects.EngineTask;
import com.melvatra.guide.objects.IImplementationModel;
import com.melvatra.guide.objects.ImplementationModelException;
import com.melvatra.guide.objects.ValidationOutcome;
import com.melvatra.solution.actions.OpenProjectAction;
import com.melvatra.solution.events.IEngineEvent;
import com.melvatra.solution.events.IGuideEvent;
import com.melvatra.solution.events.IGuideListener;
import com.melvatra.solution.events.NotificationManagerHandler;
import com.melvatra.solution.guide.ui.GuidePage;
import com.melvatra.solution.guide.ui.Messages;
import com.melvatra.solution.guide.ui.ProblemViewEvent;
import com.melvatra.solution.guide.ui.ProblemsView;
import com.melvatra.solution.guide.ui.page.StepPage;
import com.melvatra.solution.model.objects.implementationproject.FrmSelectClientPage;
import com.melvatra.solution.model.objects.implementationproject.ImplementationProject;
import com.melvatra.solution.model.objects.semaphore.Semaphore;
import com.melvatra.solution.model.objects.solution.Solution;
import com.melvatra.solution.modify.ModifyMachinesPage;
import com.melvatra.solution.plugin.PluginFixture;
import com.melvatra.solution.plugin.ProjectHandler;
import com.melvatra.solution.plugin.SolutionPlugin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.forms.widgets.Section;
import org.junit.After;
import org.junit.Test;

/**
 * Tests the project jobs through the engine and the solution manager, with the real plugin.xml
 * and templates
 */
public class ProjectJobsTest
{
	private static final String PROJECT_KEY = EngineFixture.PROJECT_KEY;
	/**
	 * This is the key of the staging area machine, whose display name the tests read, change and
	 * expect to see restored.
	 */
	private static final String STAGING_KEY = "/Solution/Machines/Machine@name='StagingAreaMachine'"; //$NON-NLS-1$

	private EngineFixture fixture;

	@After
	public void tearDown() throws Exception
	{
		// Finishing the engine removes its channels, as testOpenProjectAsSaved checks, so the next
		// test does not inherit them.
		fixture.engine.finish();
	}

	@Test
	public void testNewProject() throws Exception
	{
		fixture = EngineFixture.newProject("Sales", "Oracle"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("Project", fixture.guide()); //$NON-NLS-1$
		assertEquals("Sales", fixture.engine.getPlan().getProject()); //$NON-NLS-1$
		assertTrue(PluginFixture.file("Projects/Sales/project.prj").exists()); //$NON-NLS-1$
		assertTrue(PluginFixture.file("Projects/Sales/implementation.pln").exists()); //$NON-NLS-1$
		// The file read into recent must name the project in quotes, as an attribute value, like
		// the entries SolutionEngineTest writes.
		String recent = new String(Files.readAllBytes(PluginFixture.file("Projects/rcntused.xml").toPath())); //$NON-NLS-1$
		assertTrue(recent, recent.contains("\"Sales\"")); //$NON-NLS-1$
		assertTrue(SolutionManager.getInstance().getProjectNames().contains("Sales")); //$NON-NLS-1$
		// the solution type of the control menu options is the project's
		assertEquals("CDC Solution", ((ImplementationProject) fixture.engine.getObject(PROJECT_KEY)).getImplementationType()); //$NON-NLS-1$
		// the guide's title and texts name the model's objects
		assertEquals("Project Sales", ((EngineGuide) fixture.last(IEngineEvent.SHOW_GUIDE)).getTitle()); //$NON-NLS-1$
		// expandText replaces each braced key with its object's display name and joins the
		// results. "{/Solution}" gives "Sales" and the staging key gives "Staging area machine",
		// so the result is "SalesStaging area machine" with no space between them.
		assertEquals("SalesStaging area machine", fixture.engine.getModel().expandText("{/Solution}{" + STAGING_KEY + "}")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// a project and a solution made without content, their names never set, are written and read back unset
		ImplementationProject unset = (ImplementationProject) new ImplementationProject().fromXml(new ImplementationProject().toXml());
		// Empty objects are round-tripped through toXml and fromXml; an unset name must come back
		// null, not as an empty string.
		assertNull(unset.getName());
		assertNull(unset.getImplementationType());
		assertNull(((Solution) new Solution().fromXml(new Solution().toXml())).getName());
	}

	@Test
	public void testNewProjectOfUnknownType() throws Exception
	{
		fixture = new EngineFixture();
		// The shells are counted before the request, so a dialog or window left open by the failed
		// creation would show up as a difference.
		int shells = Display.getDefault().getShells().length;
		// The answer is given before the request whose handling shows the error dialog.
		PluginFixture.answer("OK", new String[0]); //$NON-NLS-1$
		fixture.request("NewProject", IGuideEvent.SELECTED); //$NON-NLS-1$
		// This project type is one the creation rejects, so no project folder may be written.
		fixture.nameProject("Dusk", "Sybase"); //$NON-NLS-1$ //$NON-NLS-2$
		fixture.request(fixture, IGuideEvent.DONE);
		// the error is told and leaves no window behind
		assertFalse(PluginFixture.file("Projects/Dusk").exists()); //$NON-NLS-1$
		assertEquals(shells, Display.getDefault().getShells().length);
	}

	@Test
	public void testOpenProjectAsSaved() throws Exception
	{
		fixture = EngineFixture.newProject("Orders", "DB2"); //$NON-NLS-1$ //$NON-NLS-2$
		fixture.request("CDCScriptTask", IGuideEvent.SELECTED); //$NON-NLS-1$
		// The script task is completed with the test as the DONE source, so its status is saved in
		// the project before the engine is finished.
		fixture.request(this, IGuideEvent.DONE);
		fixture.engine.finish();
		// a finished engine leaves none of its channels behind
		assertNull(NotificationManagerHandler.getInstance().getNotificationManager("CONFIGURATION")); //$NON-NLS-1$
		fixture = new EngineFixture();
		// The saved project is reopened in a fresh fixture. The REFRESH event then reports the
		// completion read back from the saved project, so only the task completed before finishing
		// is listed.
		SolutionManager.getInstance().startExistingProject("Orders"); //$NON-NLS-1$
		PluginFixture.dispatch();
		assertEquals("Project", fixture.guide()); //$NON-NLS-1$
		EngineRefresh refresh = (EngineRefresh) fixture.last(IEngineEvent.REFRESH);
		assertTrue(refresh.getCompletedTasks().contains("CDCScriptTask")); //$NON-NLS-1$
		assertFalse(refresh.getCompletedTasks().contains("ServerMachineTask")); //$NON-NLS-1$
	}

	@Test
	public void testNewProjectWithSqlClient() throws Exception
	{
		fixture = new EngineFixture();
		fixture.request("NewProject", IGuideEvent.SELECTED); //$NON-NLS-1$
		// ENTER_TASK with an empty array as its source opens the new-project task, whose first
		// step is NewProjectStep.
		fixture.request(new Object[0], IGuideEvent.ENTER_TASK);
		// the wizard makes the pages of both steps at once
		Shell shell = new Shell();
		FrmSelectClientPage page = new FrmSelectClientPage(shell);
		page.setImplementationModel(fixture.engine);
		// The page works on the object under PROJECT_KEY before the name step is filled, so
		// validate sees only the defaults.
		page.setObject(fixture.engine.getObject(PROJECT_KEY));
		// the default client type counts as chosen
		assertTrue(page.validate());
		fixture.nameProject("Pipe", "Oracle"); //$NON-NLS-1$ //$NON-NLS-2$
		// NEXT, BACK and then NEXT again show, through the step events, that going back returns to
		// NewProjectStep and that the task can move forward again.
		fixture.request(this, IGuideEvent.NEXT);
		assertEquals("ClientTypeStep", ((EngineStep) fixture.last(IEngineEvent.SHOW_STEP)).getUid()); //$NON-NLS-1$
		fixture.request(this, IGuideEvent.BACK);
		assertEquals("NewProjectStep", ((EngineStep) fixture.last(IEngineEvent.SHOW_STEP)).getUid()); //$NON-NLS-1$
		fixture.request(this, IGuideEvent.NEXT);
		// the client type step refines the defaults of the name and type step
		page.onActivate();
		List clients = (List) PluginFixture.controls(page, List.class).get(0);
		// a list with nothing selected chooses no client type
		clients.select(clients.indexOf("BizTalk")); //$NON-NLS-1$
		// SWT does not send Selection when select or deselectAll is called from code, so each
		// change is followed by a Selection event sent by hand for the page's listener.
		clients.notifyListeners(SWT.Selection, new Event());
		clients.deselectAll();
		clients.notifyListeners(SWT.Selection, new Event());
		assertFalse(page.isValid());
		assertFalse(page.validate());
		clients.select(clients.indexOf("Generic SQL")); //$NON-NLS-1$
		clients.notifyListeners(SWT.Selection, new Event());
		// The page's working object, with the chosen client type, is handed to the engine before
		// DONE, so the project is created with it.
		fixture.engine.updateObject(PROJECT_KEY, page.getWorkingObject());
		fixture.request(this, IGuideEvent.DONE);
		assertEquals("Pipe", fixture.engine.getPlan().getProject()); //$NON-NLS-1$
		ImplementationProject project = (ImplementationProject) fixture.engine.getObject(PROJECT_KEY);
		assertEquals("Generic SQL", project.getClientType()); //$NON-NLS-1$
		// After DONE, with this client type, the project's mode is 2, not the 4 that nameProject
		// set on the manager.
		assertEquals(2, project.getProjectMode());
		// The semaphore is stored as the string "false", and the client machine task is disabled
		// along with it.
		assertEquals("false", ((Semaphore) fixture.engine.getObject("/Solution/Semaphores/Semaphore@name='HasClientMachine'")).getSelectedValue()); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(fixture.engine.isTaskEnabled("ClientMachineTask")); //$NON-NLS-1$
		assertEquals("Generic SQL", SolutionManager.getInstance().getCurrentProjectClientType()); //$NON-NLS-1$
		// the client machine is kept for the summary and a later change of client
		assertTrue(fixture.engine.getObject("/Solution/Machines/Machine@name='ClientMachine'") != null); //$NON-NLS-1$
		// its machines and platforms are saved, the staging area machine's platform standing for the client's
		ModifyMachinesPage machines = new ModifyMachinesPage(shell);
		machines.setImplementationModel(fixture.engine);
		machines.setObject(fixture.engine.getObject("/Solution")); //$NON-NLS-1$
		machines.onActivate();
		Solution solution = (Solution) machines.getWorkingObject();
		assertEquals(solution.getStagingAreaMachinePlatformType(), solution.getClientMachinePlatformType());
		assertEquals("false", ((Semaphore) fixture.engine.getObject("/Solution/Semaphores/Semaphore@name='ClientMachineModified'")).getSelectedValue()); //$NON-NLS-1$ //$NON-NLS-2$
		shell.dispose();
	}

	@Test
	public void testCancelRestoresTheSavedModel() throws Exception
	{
		fixture = EngineFixture.newProject("Stock", "VSAM-CICS"); //$NON-NLS-1$ //$NON-NLS-2$
		fixture.request("ModifyClientTypeTask", IGuideEvent.SELECTED); //$NON-NLS-1$
		fixture.request(new Object[0], IGuideEvent.ENTER_TASK);
		// This confirms the task's step is shown before the project is edited.
		assertEquals("ModifyClientTypeStep", ((EngineStep) fixture.last(IEngineEvent.SHOW_STEP)).getUid()); //$NON-NLS-1$
		// cancel brings back the saved model, display names included, and shows the guide with its buttons
		ImplementationProject project = (ImplementationProject) fixture.engine.getObject(PROJECT_KEY);
		project.setClientType("BizTalk"); //$NON-NLS-1$
		fixture.engine.updateObject(PROJECT_KEY, project);
		// The display name is changed through the engine, separately from the object, so cancel is
		// checked to restore both.
		fixture.engine.setObjectDisplayName(STAGING_KEY, "Clash"); //$NON-NLS-1$
		// The events are cleared so that guide and last below see only the events CANCEL sends.
		fixture.events.clear();
		fixture.request(this, IGuideEvent.CANCEL);
		assertEquals("ETL", ((ImplementationProject) fixture.engine.getObject(PROJECT_KEY)).getClientType()); //$NON-NLS-1$
		assertEquals("Staging area machine", fixture.engine.getObjectDisplayName(STAGING_KEY)); //$NON-NLS-1$
		assertEquals("Project", fixture.guide()); //$NON-NLS-1$
		assertTrue(fixture.last(IEngineEvent.SHOW_BUTTON) != null);
	}

	/** The engine's model, except that the method named fails as a model refusing it does. */
	private IImplementationModel failing(final String name)
	{
		// Every other call is forwarded by reflection to fixture.engine, which is read at call
		// time. Matching is by name only, so all overloads of the named method fail.
		return (IImplementationModel) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {IImplementationModel.class}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
			{
				if (method.getName().equals(name))
					throw new ImplementationModelException(name);
				try
				{
					return method.invoke(fixture.engine, args);
				} catch (InvocationTargetException e)
				{
					// The reflective wrapper is unwrapped so callers see the engine's own
					// exception, as they would without the proxy.
					throw e.getTargetException();
				}
			}
		});
	}

	@Test
	public void testEditsKeptWhenTheModelFails() throws Exception
	{
		fixture = EngineFixture.newProject("Quay", "Oracle"); //$NON-NLS-1$ //$NON-NLS-2$
		Shell shell = new Shell();
		// a step page whose object cannot be loaded writes nothing back and takes no focus
		fixture.request("ModifyClientTypeTask", IGuideEvent.SELECTED); //$NON-NLS-1$
		fixture.request(new Object[0], IGuideEvent.ENTER_TASK);
		EngineStep step = (EngineStep) fixture.last(IEngineEvent.SHOW_STEP);
		// Only this step's model is swapped; the engine itself still answers the test's own
		// getObject below.
		step.setImplementationModel(failing("getObject")); //$NON-NLS-1$
		// the page tells that it cannot find the solution, then the step that it cannot load its object
		PluginFixture.answer("OK", new String[0]); //$NON-NLS-1$
		PluginFixture.answer("OK", new String[0]); //$NON-NLS-1$
		// The page is built, finished and focused directly on the shell, with null as the second
		// argument. After the failed load, the project's client type must still be the saved one.
		StepPage page = new StepPage(step, null);
		page.createControl(shell);
		page.performFinish();
		page.setFocus();
		assertEquals("ETL", ((ImplementationProject) fixture.engine.getObject(PROJECT_KEY)).getClientType()); //$NON-NLS-1$
		// CANCEL closes the client type task before another task is selected.
		fixture.request(this, IGuideEvent.CANCEL);
		// an inline task whose update fails is neither done nor closed
		fixture.request("CDCScriptTask", IGuideEvent.SELECTED); //$NON-NLS-1$
		EngineGuide guide = (EngineGuide) fixture.last(IEngineEvent.SHOW_GUIDE);
		GuidePage guidePage = new GuidePage(guide);
		guidePage.createControl(shell);
		// The guide page is rebuilt from the engine's last guide and task events, so the task's
		// inline controls, including its done button, exist on the shell.
		guidePage.showTask((EngineTask) fixture.last(IEngineEvent.SHOW_TASK));
		final java.util.List types = new java.util.ArrayList();
		// This listener records the event types the page would send on, so the test can tell
		// whether DONE was forwarded.
		guidePage.addGuideListener(new IGuideListener() {
			public void userRequest(IGuideEvent event)
			{
				types.add(Integer.valueOf(event.getType()));
			}
		});
		guide.setImplementationModel(failing("updateObject")); //$NON-NLS-1$
		java.util.List buttons = PluginFixture.controls(shell, Button.class);
		// The done button is taken to be the last button found on the shell; its text is checked
		// to guard that choice.
		Button done = (Button) buttons.get(buttons.size() - 1);
		assertEquals(Messages.GuidePage_doneBtnTxt, done.getText());
		PluginFixture.answer("OK", new String[0]); //$NON-NLS-1$
		done.notifyListeners(SWT.Selection, new Event());
		assertFalse(types.contains(Integer.valueOf(IGuideEvent.DONE)));
		// Index 2 of the button's data array holds the task's Section; a Section that stays
		// expanded means the task was not closed.
		assertTrue(((Section) ((Object[]) done.getData())[2]).isExpanded());
		shell.dispose();
	}

	@Test
	public void testSubguideMenuAndProblems() throws Exception
	{
		fixture = EngineFixture.newProject("Ledger", "DB400"); //$NON-NLS-1$ //$NON-NLS-2$
		fixture.request("MetadataTask", IGuideEvent.SELECTED); //$NON-NLS-1$
		fixture.request(new Object[0], IGuideEvent.ENTER_TASK);
		assertEquals("Metadata", fixture.guide()); //$NON-NLS-1$
		// After the subguide is entered and left, the latest problem event must carry an
		// EmptyOrigin outcome.
		fixture.request("END_SUB", IGuideEvent.BUTTON_PRESSED); //$NON-NLS-1$
		assertEquals("Project", fixture.guide()); //$NON-NLS-1$
		// the metadata origin is not chosen: its handler gives the severity and the text
		ValidationOutcome outcome = problem("EmptyOrigin"); //$NON-NLS-1$
		assertEquals(ObjectStatus.WARNING, outcome.getSeverity());
		assertEquals("The origin of the metadata is not chosen", outcome.getText()); //$NON-NLS-1$
		// goToCalled receives the problems view's event for the outcome, and the engine answers by
		// showing the task the problem belongs to.
		fixture.engine.goToCalled(new ProblemViewEvent(outcome, 1));
		PluginFixture.dispatch();
		assertEquals("MetadataTask", ((EngineTask) fixture.last(IEngineEvent.SHOW_TASK)).getUid()); //$NON-NLS-1$
		// each right click on the problems replaces the menu of the one before
		final java.util.List menus = new java.util.ArrayList();
		// A display filter sees every Show event, so each popup menu the table opens is collected,
		// whichever widget owns it.
		Listener shown = new Listener() {
			public void handleEvent(Event event)
			{
				if (event.widget instanceof Menu)
					menus.add(event.widget);
			}
		};
		Display.getDefault().addFilter(SWT.Show, shown);
		Shell shell = new Shell();
		ProblemsView view = new ProblemsView();
		view.createPartControl(shell);
		shell.open();
		Table table = (Table) PluginFixture.controls(shell, Table.class).get(0);
		Event click = new Event();
		// Button 3 is the right mouse button in SWT; each MouseDown with it makes the view open a
		// context menu.
		click.button = 3;
		table.notifyListeners(SWT.MouseDown, click);
		PluginFixture.dispatch();
		table.notifyListeners(SWT.MouseDown, click);
		PluginFixture.dispatch();
		// The filter is removed before the assertions, so a failing assertion cannot leave it on
		// the shared display.
		Display.getDefault().removeFilter(SWT.Show, shown);
		// Two clicks gave two menus. The second click disposed the first menu, and the second menu
		// is disposed only when the view is.
		assertEquals(2, menus.size());
		assertTrue(((Menu) menus.get(0)).isDisposed());
		view.dispose();
		assertTrue(((Menu) menus.get(1)).isDisposed());
		shell.dispose();
		// menu options of kind guide and task
		fixture.request(EngineFixture.option("MetadataGuide", MenuAction.GUIDE, "DefineMetadata"), IGuideEvent.MENU_OPTION_SELECTED); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("Metadata", fixture.guide()); //$NON-NLS-1$
		fixture.request("END_SUB", IGuideEvent.BUTTON_PRESSED); //$NON-NLS-1$
		fixture.request(EngineFixture.option("SummaryTask", MenuAction.TASK, null), IGuideEvent.MENU_OPTION_SELECTED); //$NON-NLS-1$
		assertEquals("SummaryTask", ((EngineTask) fixture.last(IEngineEvent.SHOW_TASK)).getUid()); //$NON-NLS-1$
		// choosing an origin clears the problem
		Semaphore origin = (Semaphore) fixture.engine.getObject("/Solution/Semaphores/MetadataOrigin@name='MetadataOrigin'"); //$NON-NLS-1$
		// The semaphore is changed in place, without updateObject. The subguide is then entered
		// and left again before the problems are read.
		origin.setSelectedValue("newMetadata"); //$NON-NLS-1$
		fixture.request("MetadataTask", IGuideEvent.SELECTED); //$NON-NLS-1$
		fixture.request(new Object[0], IGuideEvent.ENTER_TASK);
		fixture.request("END_SUB", IGuideEvent.BUTTON_PRESSED); //$NON-NLS-1$
		assertNull(problem("EmptyOrigin")); //$NON-NLS-1$
	}

	@Test
	public void testFailedControlLeavesTaskUndone() throws Exception
	{
		fixture = EngineFixture.newProject("Mill", "Oracle"); //$NON-NLS-1$ //$NON-NLS-2$
		fixture.request("MetadataTask", IGuideEvent.SELECTED); //$NON-NLS-1$
		fixture.request(new Object[0], IGuideEvent.ENTER_TASK);
		// nothing is deployed, so the import cannot be checked
		fixture.request("CheckImportTask", IGuideEvent.SELECTED); //$NON-NLS-1$
		fixture.request(new Object[0], IGuideEvent.ENTER_TASK);
		assertFalse(fixture.engine.isTaskCompleted("CheckImportTask")); //$NON-NLS-1$
		// problems[0] is the first outcome of the latest problem event, which here is the failed
		// check's error.
		assertEquals(ObjectStatus.ERROR, fixture.problems[0].getSeverity());
		assertTrue(fixture.problems[0].getText(), fixture.problems[0].getText().startsWith("Cannot find server binding")); //$NON-NLS-1$
		assertEquals("Metadata", fixture.guide()); //$NON-NLS-1$
		// leaving the guide and coming back does not complete it
		fixture.request("END_SUB", IGuideEvent.BUTTON_PRESSED); //$NON-NLS-1$
		fixture.request("MetadataTask", IGuideEvent.SELECTED); //$NON-NLS-1$
		fixture.request(new Object[0], IGuideEvent.ENTER_TASK);
		assertFalse(fixture.engine.isTaskCompleted("CheckImportTask")); //$NON-NLS-1$
	}

	/**
	 * Returns the first outcome of the latest problem event that has the given type, or null when
	 * none has it. A problem event must already have set problems.
	 */
	private ValidationOutcome problem(String type)
	{
		for (int i = 0; i < fixture.problems.length; i++)
		{
			if (fixture.problems[i].getType().equals(type))
				return fixture.problems[i];
		}
		return null;
	}

	@Test
	public void testOpenProjectActionLeavesTheOpenProject() throws Exception
	{
		fixture = EngineFixture.newProject("Zone", "DISAM"); //$NON-NLS-1$ //$NON-NLS-2$
		fixture.engine.finish();
		fixture = EngineFixture.newProject("Yard", "Oracle"); //$NON-NLS-1$ //$NON-NLS-2$
		fixture.engine.finish();
		fixture = new EngineFixture();
		// the guide requests go to the engine of the project handler, as in the workbench
		NotificationManagerHandler.getInstance().removeListener("GUIDE", fixture.engine); //$NON-NLS-1$
		ProjectHandler handler = SolutionPlugin.getDefault().getProjectHandler();
		handler.closeActiveProject();
		PluginFixture.dispatch();
		// the dialog offers the projects of the workspace
		assertTrue(handler.getProjectsList().contains("Zone")); //$NON-NLS-1$
		int shells = Display.getDefault().getShells().length;
		// The open dialog is answered with OK and Zone as its selection before the action shows
		// it.
		PluginFixture.answer("OK", new String[] {"Zone"}); //$NON-NLS-1$ //$NON-NLS-2$
		new OpenProjectAction().run(null);
		PluginFixture.dispatch();
		// with Zone open, Yard is opened and its task is done in its own guide
		PluginFixture.answer("OK", new String[] {"Yard"}); //$NON-NLS-1$ //$NON-NLS-2$
		new OpenProjectAction().run(null);
		PluginFixture.dispatch();
		// the dialogs leave no window behind
		assertEquals(shells, Display.getDefault().getShells().length);
		// These requests now reach only the handler's engine, which has Yard open.
		fixture.request("CDCScriptTask", IGuideEvent.SELECTED); //$NON-NLS-1$
		fixture.request(this, IGuideEvent.DONE);
		handler.unregisterListeners();
		// [^>]* keeps the match inside one element, so the uid and a COMPLETED status must be on
		// the same tag, in that order.
		Pattern done = Pattern.compile("uid=\"CDCScriptTask\"[^>]*status=\"COMPLETED\""); //$NON-NLS-1$
		assertTrue(done.matcher(new String(Files.readAllBytes(PluginFixture.file("Projects/Yard/implementation.pln").toPath()))).find()); //$NON-NLS-1$
		// Zone, opened first, must not have the task marked done, which shows that the second open
		// replaced it as the open project.
		assertFalse(done.matcher(new String(Files.readAllBytes(PluginFixture.file("Projects/Zone/implementation.pln").toPath()))).find()); //$NON-NLS-1$
	}
}
