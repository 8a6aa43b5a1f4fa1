/*
 * Runs the metadata tasks against a machine described in a store file that the plugin reads for
 * localhost on port 2650. The project helper writes that file, creates the project, points the
 * server machine at it and enters the metadata task, and each test then selects sub-tasks, drives
 * their forms and checks the table list, the semaphores, the saved plan or the store file. Forms
 * are filled through their widgets and written back to the engine before DONE, in the same order
 * as in the other guide tests. Restarting a project from disk shows what the plan keeps.
 */
package com.melvatra.solution.model.objects.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Table;
import com.melvatra.guide.objects.EngineGuide;
import com.melvatra.guide.objects.EngineGuideElement;
import com.melvatra.guide.objects.EngineTask;
import com.melvatra.guide.objects.ValidationOutcome;
import com.melvatra.solution.events.IEngineEvent;
import com.melvatra.solution.events.IGuideEvent;
import com.melvatra.solution.guide.engine.EngineFixture;
import com.melvatra.solution.guide.engine.SolutionManager;
import com.melvatra.solution.model.objects.dataelement.DataElement;
import com.melvatra.solution.model.objects.dataelement.DataElementType;
import com.melvatra.solution.model.objects.dataelement.DataElementValidator;
import com.melvatra.solution.model.objects.dataelement.SecurityForm;
import com.melvatra.solution.model.objects.machine.Machine;
import com.melvatra.solution.model.objects.semaphore.Semaphore;
import com.melvatra.solution.model.objects.semaphore.metadataorigin.SelectMetadataSourceForm;
import com.melvatra.solution.model.objects.stagingarea.StagingArea;
import com.melvatra.solution.plugin.PluginFixture;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Test;

/**
 * Tests the metadata jobs against the server stand-in: the origin, the login of the data element,
 * filling the tables from the server and selecting them
 */
public class MetadataTest
{
	/**
	 * Model keys are nested paths: the metadata lies under the data element, which lies under the
	 * server machine.
	 */
	private static final String ELEMENT_KEY = "/Solution/Machines/Machine@name='ServerMachine'/DataElement@name='DataElement'"; //$NON-NLS-1$
	private static final String METADATA_KEY = ELEMENT_KEY + "/Metadata@name='Metadata'"; //$NON-NLS-1$
	private static final String AREA_KEY = "/Solution/Machines/Machine@name='ServerMachine'/StagingArea@name='CDCStagingArea'"; //$NON-NLS-1$
	/**
	 * The store the plugin reads for localhost on port 2650; the project helper writes it, and the
	 * table tests read it back or rewrite it.
	 */
	private static final String STORE = ".metadata/.plugins/com.melvatra.adapter/localhost_2650.xml"; //$NON-NLS-1$

	private EngineFixture fixture;
	private Shell shell = new Shell();

	@After
	public void tearDown() throws Exception
	{
		shell.dispose();
		fixture.engine.finish();
	}

	/** A project whose server machine is this machine's server stand-in, holding two tables. */
	private void project(String name, String type) throws Exception
	{
		// The store holds a Navigator workspace bound to NAV, a data source ORA of type ORACLE,
		// and metadata for two tables owned by SALES: CUSTOMER with one field and ORDERS with two.
		PluginFixture.write(STORE, "<machine><daemons><daemon name='IRPCD'><workspaces><workspace name='acadmin'/>" //$NON-NLS-1$
			+ "<workspace name='Navigator' binding='NAV'/></workspaces></daemon></daemons><bindings><binding name='NAV'>" //$NON-NLS-1$
			+ "<datasources name='NAV'><datasource name='ORA' type='ORACLE'><config/></datasource></datasources>" //$NON-NLS-1$
			+ "<adapters name='NAV'/></binding></bindings><users><user name='nav'><authenticators/></user></users>" //$NON-NLS-1$
			+ "<metadata><binding name='NAV'><datasource name='ORA'><tables>" //$NON-NLS-1$
			+ "<table name='CUSTOMER' owner='SALES'><fields><field name='ID'/></fields></table>" //$NON-NLS-1$
			+ "<table name='ORDERS' owner='SALES'><fields><field name='ID'/><field name='TOTAL'/></fields></table>" //$NON-NLS-1$
			+ "</tables></datasource></binding></metadata></machine>"); //$NON-NLS-1$
		fixture = EngineFixture.newProject(name, type);
		Machine machine = (Machine) fixture.engine.getObject("/Solution/Machines/Machine@name='ServerMachine'"); //$NON-NLS-1$
		// The server machine is pointed at the store's port directly on the model, so no machine
		// task has to run.
		machine.setIpAddress("localhost"); //$NON-NLS-1$
		machine.setPort(2650);
		// The helper ends inside the metadata task, from which the tests select the other tasks.
		fixture.request("MetadataTask", IGuideEvent.SELECTED); //$NON-NLS-1$
		fixture.request(new Object[0], IGuideEvent.ENTER_TASK);
	}

	private void press(Button button)
	{
		button.setSelection(true);
		// setSelection alone sends no event; the Selection event makes the form act on the press.
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** Opens the tree item as a user does and returns its children. */
	private TreeItem[] expand(Tree tree, TreeItem item)
	{
		Event event = new Event();
		event.item = item;
		// The Expand event is sent first so the tree's listener runs before the children are read.
		tree.notifyListeners(SWT.Expand, event);
		item.setExpanded(true);
		return item.getItems();
	}

	private List tableNames() throws Exception
	{
		List names = new ArrayList();
		// Reads the table list from the engine on every call, so it shows the latest update.
		List tables = ((Metadata) fixture.engine.getObject(METADATA_KEY)).getConnectTableList();
		for (int i = 0; i < tables.size(); i++)
			names.add(((Table) tables.get(i)).getName());
		return names;
	}

	@Test
	public void testMetadataOrigin() throws Exception
	{
		project("Atlas", "Oracle"); //$NON-NLS-1$ //$NON-NLS-2$
		((Metadata) fixture.engine.getObject(METADATA_KEY)).getConnectTableList().add(new Table());
		fixture.request("MetadataOriginTask", IGuideEvent.SELECTED); //$NON-NLS-1$
		fixture.request(new Object[0], IGuideEvent.ENTER_TASK);
		SelectMetadataSourceForm form = new SelectMetadataSourceForm(shell);
		form.setImplementationModel(fixture.engine);
		form.setObject(fixture.engine.getObject("/Solution/Semaphores/MetadataOrigin@name='MetadataOrigin'")); //$NON-NLS-1$
		List radios = PluginFixture.controls(form, Button.class);
		// the import is offered only where the server data source can be imported
		assertFalse(((Button) radios.get(2)).getEnabled());
		press((Button) radios.get(1));
		// The choice reaches the engine only through the working object written back here.
		fixture.engine.updateObject("/Solution/Semaphores/MetadataOrigin@name='MetadataOrigin'", form.getWorkingObject()); //$NON-NLS-1$
		assertTrue(tableNames().isEmpty());
		fixture.request(this, IGuideEvent.DONE);
		// the control enters the guide of that origin, whose task became mandatory
		assertEquals("Tables from the server", fixture.guide()); //$NON-NLS-1$
		fixture.request("END_SUB", IGuideEvent.BUTTON_PRESSED); //$NON-NLS-1$
		assertEquals("Metadata", fixture.guide()); //$NON-NLS-1$
		assertTrue(findTask("BuildMetadataTask").isMandatory()); //$NON-NLS-1$
	}

	/** The task of the guide shown last. */
	private EngineTask findTask(String uid)
	{
		// Reads the guide from the latest SHOW_GUIDE event and scans its elements, skipping those
		// without a task; null means that no task has the uid.
		EngineGuideElement[] elements = ((EngineGuide) fixture.last(IEngineEvent.SHOW_GUIDE)).getGuideElements();
		for (int i = 0; i < elements.length; i++)
		{
			if (elements[i].getTask() != null && elements[i].getTask().getUid().equals(uid))
				return elements[i].getTask();
		}
		return null;
	}

	@Test
	public void testDataElementLogin() throws Exception
	{
		project("Bridge", "Oracle"); //$NON-NLS-1$ //$NON-NLS-2$
		fixture.request("SecurityTask", IGuideEvent.SELECTED); //$NON-NLS-1$
		fixture.request(new Object[0], IGuideEvent.ENTER_TASK);
		SecurityForm form = new SecurityForm(shell);
		form.setImplementationModel(fixture.engine);
		form.setObject(fixture.engine.getObject(ELEMENT_KEY));
		List texts = PluginFixture.controls(form, Text.class);
		// an Oracle data source has an owner
		assertTrue(((Text) texts.get(0)).getParent().getVisible());
		((Text) texts.get(0)).setText("SALES"); //$NON-NLS-1$
		((Text) texts.get(1)).setText("scott"); //$NON-NLS-1$
		((Text) texts.get(2)).setText("tiger"); //$NON-NLS-1$
		fixture.engine.updateObject(ELEMENT_KEY, form.getWorkingObject());
		fixture.request(this, IGuideEvent.DONE);
		// The plan file is read as raw text to show that the password is not in it.
		String plan = new String(Files.readAllBytes(PluginFixture.file("Projects/Bridge/implementation.pln").toPath())); //$NON-NLS-1$
		assertFalse(plan.contains("tiger")); //$NON-NLS-1$
		fixture.engine.finish();
		fixture = new EngineFixture();
		SolutionManager.getInstance().startExistingProject("Bridge"); //$NON-NLS-1$
		PluginFixture.dispatch();
		// After the restart the owner, user and password all read back as typed, although the plan
		// text does not contain the password.
		DataElement element = (DataElement) fixture.engine.getObject(ELEMENT_KEY);
		assertEquals("SALES", element.getOwnerName()); //$NON-NLS-1$
		assertEquals("scott", element.getUsername()); //$NON-NLS-1$
		assertEquals("tiger", element.getPassword()); //$NON-NLS-1$
	}

	@Test
	public void testFillAndSelectTables() throws Exception
	{
		project("Canal", "Oracle"); //$NON-NLS-1$ //$NON-NLS-2$
		// Set mandatory directly on the engine, as choosing the server origin does in
		// testMetadataOrigin.
		fixture.engine.setTaskMandatory("DefineMetadata", "BuildMetadataTask", true); //$NON-NLS-1$ //$NON-NLS-2$
		fixture.request("BuildMetadataTask", IGuideEvent.SELECTED); //$NON-NLS-1$
		fixture.request(new Object[0], IGuideEvent.ENTER_TASK);
		// the names of both tables, read through a temporary data source that is removed again
		fixture.request("FillMetadataTask", IGuideEvent.SELECTED); //$NON-NLS-1$
		fixture.request(new Object[0], IGuideEvent.ENTER_TASK);
		// Table names are qualified as OWNER.NAME and listed in store order.
		assertEquals("[SALES.CUSTOMER, SALES.ORDERS]", tableNames().toString()); //$NON-NLS-1$
		assertFalse(new String(Files.readAllBytes(PluginFixture.file(STORE).toPath())).contains("SOLTMPDS")); //$NON-NLS-1$
		// the tables read are listed and kept
		fixture.request("SelectTablesTask", IGuideEvent.SELECTED); //$NON-NLS-1$
		fixture.request(new Object[0], IGuideEvent.ENTER_TASK);
		SelectTablesForm form = new SelectTablesForm(shell);
		form.setImplementationModel(fixture.engine);
		form.setObject(fixture.engine.getObject(METADATA_KEY));
		// Activating the form and writing it back without any choice keeps the two tables that
		// were read.
		form.onActivate();
		fixture.engine.updateObject(METADATA_KEY, form.getWorkingObject());
		assertEquals("[SALES.CUSTOMER, SALES.ORDERS]", tableNames().toString()); //$NON-NLS-1$
		// one table chosen in the tree is stored with its fields
		Tree tree = (Tree) PluginFixture.controls(form, Tree.class).get(0);
		// Three expansions from the root reach the tables; each step opens the first child, and
		// the last returns both tables.
		TreeItem[] tables = expand(tree, expand(tree, expand(tree, tree.getItem(0))[0])[0]);
		assertEquals(2, tables.length);
		tree.setSelection(tables[1]);
		tree.notifyListeners(SWT.Selection, new Event());
		// The form's first button stores the table selected in the tree, here ORDERS.
		press((Button) PluginFixture.controls(form, Button.class).get(0));
		fixture.engine.updateObject(METADATA_KEY, form.getWorkingObject());
		fixture.request(this, IGuideEvent.DONE);
		List stored = ((Metadata) fixture.engine.getObject(METADATA_KEY)).getConnectTableList();
		// The last stored table is ORDERS with its fields ID and TOTAL, so the count is 2.
		assertEquals(2, ((Table) stored.get(stored.size() - 1)).getFields().getFieldsItemCount());
		// a table the server no longer has is not added
		String store = new String(Files.readAllBytes(PluginFixture.file(STORE).toPath()));
		// The store now has double-quoted attributes; (?s) lets .*? cross line breaks, and the
		// lazy match stops at CUSTOMER's own closing tag.
		PluginFixture.write(STORE, store.replaceAll("(?s)<table name=\"CUSTOMER\".*?</table>", "")); //$NON-NLS-1$ //$NON-NLS-2$
		tree.setSelection(tables[0]);
		tree.notifyListeners(SWT.Selection, new Event());
		press((Button) PluginFixture.controls(form, Button.class).get(0));
		fixture.engine.updateObject(METADATA_KEY, form.getWorkingObject());
		// Only ORDERS remains in the list, and MetadataModified stays false.
		assertEquals("[SALES.ORDERS]", tableNames().toString()); //$NON-NLS-1$
		assertEquals("false", ((Semaphore) fixture.engine.getObject("/Solution/Semaphores/Semaphore@name='MetadataModified'")).getSelectedValue()); //$NON-NLS-1$ //$NON-NLS-2$
		// a captured table is kept once, though two tables of the metadata differ only in case
		Table orders = new Table();
		orders.setName("sales.orders"); //$NON-NLS-1$
		((Metadata) fixture.engine.getObject(METADATA_KEY)).addConnectTable(orders);
		StagingArea area = (StagingArea) fixture.engine.getObject(AREA_KEY);
		area.getConnectCaptureTable().add(stored.get(stored.size() - 1));
		// The verifier compares the area's capture tables with the metadata held by the engine;
		// the area is read back from the engine afterwards.
		MetadataVerifier.matchMetadataWithStagingArea(fixture.engine);
		assertEquals(1, ((StagingArea) fixture.engine.getObject(AREA_KEY)).getConnectCaptureTable().size());
	}

	@Test
	public void testServerNotReached() throws Exception
	{
		project("Delta", "Oracle"); //$NON-NLS-1$ //$NON-NLS-2$
		((Machine) fixture.engine.getObject("/Solution/Machines/Machine@name='ServerMachine'")).setIpAddress("remotehost"); //$NON-NLS-1$ //$NON-NLS-2$
		fixture.engine.setTaskMandatory("DefineMetadata", "BuildMetadataTask", true); //$NON-NLS-1$ //$NON-NLS-2$
		fixture.request("BuildMetadataTask", IGuideEvent.SELECTED); //$NON-NLS-1$
		fixture.request(new Object[0], IGuideEvent.ENTER_TASK);
		// reading the tables reports the error and leaves no window behind
		int shells = Display.getDefault().getShells().length;
		// One queued OK answers the error dialog, so the shell count returns to where it started.
		PluginFixture.answer("OK", new String[0]); //$NON-NLS-1$
		fixture.request("FillMetadataTask", IGuideEvent.SELECTED); //$NON-NLS-1$
		fixture.request(new Object[0], IGuideEvent.ENTER_TASK);
		assertEquals(shells, Display.getDefault().getShells().length);
		// the select tables page, once built, reports that the server's bindings cannot be read
		new SelectTablesForm(shell).setImplementationModel(fixture.engine);
		final List errors = new ArrayList();
		// Queued to run during dispatch after the dialog has opened: it records and closes every
		// visible shell backed by a JFace Window, so exactly one error dialog is expected.
		Display.getDefault().asyncExec(new Runnable() {
			public void run()
			{
				Shell[] open = Display.getDefault().getShells();
				for (int i = 0; i < open.length; i++)
				{
					if (open[i].isVisible() && open[i].getData() instanceof Window)
					{
						errors.add(open[i].getText());
						((Window) open[i].getData()).close();
					}
				}
			}
		});
		PluginFixture.dispatch();
		assertEquals(1, errors.size());
	}

	@Test
	public void testImsDataElementNeedsPsb() throws Exception
	{
		fixture = EngineFixture.newProject("Echo", "IMS/DB"); //$NON-NLS-1$ //$NON-NLS-2$
		DataElement element = (DataElement) fixture.engine.getObject(ELEMENT_KEY);
		// The element type is set on the model and the validator is run on its own, outside the
		// guide; its only outcome is EmptyPSB.
		element.setDataElementType(DataElementType.IMS_DBCTL);
		DataElementValidator validator = new DataElementValidator();
		validator.init(fixture.engine);
		ValidationOutcome[] outcomes = validator.validate("Plan", element); //$NON-NLS-1$
		assertEquals(1, outcomes.length);
		assertEquals("EmptyPSB", outcomes[0].getType()); //$NON-NLS-1$
	}
}
