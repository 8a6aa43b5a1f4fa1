/*
 * Shows a guide page with the current project's name and type, and lets the user choose a client
 * type from a fixed, alphabetically sorted list. setObject supplies the ImplementationProject and
 * validates at once, and onActivate fills the list and the labels. A selection writes the client
 * type into the project, then sets the SolutionManager project mode and three model semaphores
 * depending on whether the name contains SQL, and then revalidates. setImplementationModel must
 * run before a selection, since the semaphore lookups use that model.
 */
package com.melvatra.solution.model.objects.implementationproject;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.project.Xfile;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.project.Xfolder;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceManager;
import com.melvatra.connect.common.ui.UIConst;
import com.melvatra.connect.common.ui.view.ListContentProvider;
import com.melvatra.guide.objects.IDeploymentModes;
import com.melvatra.guide.objects.IImplementationModel;
import com.melvatra.guide.objects.ImplementationModelException;
import com.melvatra.solution.dialogs.ErrorTypes;
import com.melvatra.solution.guide.engine.SolutionManager;
import com.melvatra.solution.guide.ui.AbstractGuideComposite;
import com.melvatra.solution.model.objects.semaphore.Semaphore;
import com.melvatra.solution.plugin.SolutionPlugin;

import java.io.File;
import java.util.Vector;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class FrmSelectClientPage extends AbstractGuideComposite {

	/**
	 * Read when the class loads, from fixed workspace descriptors; a descriptor of another type
	 * makes its cast fail, and class initialization fails with it.
	 */
	private static final String SOLUTION_LOCATION = ((Xfolder) WorkspaceManager
			.getDescriptor(45)).getName();
	private static final Xfile SOLUTION_XFILE = ((Xfile) WorkspaceManager
			.getDescriptor(47));
	/**
	 * The descriptor's name is followed directly by its extension name, with nothing added between
	 * them.
	 */
	private static final String SOLUTION_FILE_NAME = SOLUTION_XFILE.getName() + SOLUTION_XFILE.getExtName();

	/**
	 * Passed to the list's content provider; loadInformation refills it and then refreshes the
	 * viewer.
	 */
	private Vector m_clientTypeVector;

	private ListViewer m_clientTypesList;
	/**
	 * Starts as a localized message, so the first validation in setObject passes. A selection
	 * replaces it, and an empty selection sets it to null.
	 */
	private String m_clientType;

	private Label m_lblProjectName;
	private Label m_lblVProjectName;
	private Label m_lblProjectType;
	private Label m_lblVProjectType;

	private Group m_projectGroup;
	/**
	 * Written only by validateUserInput; validate returns it.
	 */
	private boolean m_isPageValid = false;
	protected ImplementationProject m_solutionObject;

	private SolutionManager m_solutionManager = SolutionManager.getInstance();
	private IImplementationModel m_model;

	private int m_mode;

	public FrmSelectClientPage(Composite parent) {
		super(parent);
		m_clientType =Messages.getString("FrmSelectClientPage.BACK_COMP_ADD_QUEUE");  //$NON-NLS-1$
		buildPage();
	}

	/**
	 * Joins the solution folder, the given project name and the solution file name with the
	 * platform separator.
	 */
	private String getProjectPath(String name) {
		return SOLUTION_LOCATION + File.separatorChar + name + File.separatorChar + SOLUTION_FILE_NAME;
	}

	private void buildPage() {
		SolutionPlugin.getDefault().initSolutionWizardResources();

		GridLayout layout = new GridLayout(2, false);
		layout.verticalSpacing = 0;
		setLayout(layout);
		setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// One white for the page's controls, disposed with the page.
		final Color white = new Color(Display.getCurrent(), UIConst.COLOR_WHITE);
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				white.dispose();
			}
		});
		// Spans both page columns, so the list viewer added after it starts a new row.
		Composite composite = new Composite(this, SWT.NONE);
		composite.setBackground(white);
		composite.setLayout(new GridLayout(2, false));
		((GridLayout)composite.getLayout()).marginWidth = 0;
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		((GridData)composite.getLayoutData()).horizontalIndent = 0;
		((GridData)composite.getLayoutData()).horizontalSpan = 2;
		((GridData)composite.getLayoutData()).heightHint = 10;

		m_projectGroup = new Group(composite, SWT.BORDER);
		m_projectGroup.setText(Messages.getString("FrmSelectClientPage.PROJECT_INFORMATION")); //$NON-NLS-1$
		m_projectGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		m_projectGroup.setLayout(new GridLayout(2, false));
		m_projectGroup.setBackground(white);

		// Caption and value labels alternate, so the two-column group puts each caption beside its
		// value; loadInformation fills in the value labels.
		m_lblProjectName = new Label(m_projectGroup, SWT.NULL);
		m_lblProjectName.setText(Messages.getString("FrmSelectClientPage.PROJECT_NAME")); //$NON-NLS-1$
		m_lblProjectName.setBackground(white);

		m_lblVProjectName = new Label(m_projectGroup, SWT.NULL);
		m_lblVProjectName.setBackground(white);

		m_lblProjectType = new Label(m_projectGroup, SWT.NULL);
		m_lblProjectType.setText(Messages.getString("FrmSelectClientPage.PROJECT_TYPE")); //$NON-NLS-1$
		m_lblProjectType.setBackground(white);

		m_lblVProjectType = new Label(m_projectGroup, SWT.NULL);
		m_lblVProjectType.setBackground(white);

		m_clientTypeVector = new Vector(20);
		m_clientTypesList = new ListViewer(this, SWT.BORDER | SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.MULTI);
		
		// Sorts by case-sensitive String.compareTo on toString, so the six entries show as
		// BizTalk, ETL, Generic SQL, Generic XML, SQL Over Change Queue, WebLogic, whatever order
		// they were added in.
		m_clientTypesList.setSorter(new ViewerSorter(){
            @SuppressWarnings("unchecked")
			public int compare(Viewer viewer,Object e1,Object e2){
              return e1.toString().compareTo(e2.toString());
            }
        });
		GridData clientGridData = new GridData(GridData.FILL_BOTH);

		// FILL_BOTH lets the list grow into spare space; these hints set only its preferred size.
		clientGridData.widthHint = 20;
		clientGridData.heightHint = 150;
		m_clientTypesList.getControl().setLayoutData(clientGridData);

		m_clientTypesList.setContentProvider(new ListContentProvider(
				m_clientTypeVector));
		m_clientTypesList.setLabelProvider(new SolutionLabelProvider());
		m_clientTypesList.setInput(getShell());

		m_clientTypesList
				.addSelectionChangedListener(new ISelectionChangedListener() {
					public void selectionChanged(SelectionChangedEvent event) {
						// The list allows multiple selection, but only the first selected element
						// is used; with none, no client type is chosen. m_solutionObject must
						// already be set through setObject.
						Object clientType = ((IStructuredSelection) event.getSelection()).getFirstElement();
						m_clientType = clientType == null ? null : clientType.toString();

						if (m_clientType != null) {
							m_solutionObject.setClientType(m_clientType);
							selectDeploymentMode();
						}
						validateUserInput();

					};
				});
	}

	/**
	 * Clears the vector before adding, so activating the page again does not repeat entries. A
	 * label is set only when its value is non-null, so a null name or type leaves the label's
	 * earlier text.
	 */
	private void loadInformation() {

		m_clientTypeVector.clear();
		m_clientTypeVector.add("Generic SQL");
		m_clientTypeVector.add("Generic XML");
		m_clientTypeVector.add("ETL");
		m_clientTypeVector.add("WebLogic");
		m_clientTypeVector.add("BizTalk");
		m_clientTypeVector.add("SQL Over Change Queue");

		m_clientTypesList.refresh();

		if (m_solutionObject != null) {
			if (m_solutionObject.getName() != null)
				m_lblVProjectName.setText(m_solutionObject.getName());
			if (m_solutionObject.getProjectType() != null)
				m_lblVProjectType.setText(m_solutionObject.getProjectType());
			// the labels were laid out empty
			m_projectGroup.layout();
		}
	}

	/**
	 * An empty string counts the same as null. The result is stored for validate and also fired as
	 * a validation event.
	 */
	private void validateUserInput() {
		if (m_clientType == null || m_clientType.equals("")) {
			m_isPageValid = false;
			fireValidationEvent(this, "Please select client type", ErrorTypes.ERROR_MESSAGE_RED_CIRCLE_ICON,
					false);
		} else {
			m_isPageValid = true;
			fireValidationEvent(this, "", ErrorTypes.INFO_MESSAGE_NO_ICON, true);
		}
	}

	public boolean validate() {
		return m_isPageValid;
	}

	public Object[] getControlArguments() {
		return null;
	}

	/**
	 * Shows each element's toString, and an empty string for null.
	 */
	private class SolutionLabelProvider extends LabelProvider {
		public String getText(Object element) {
			return element == null ? "" : element.toString(); //$NON-NLS-1$
		}
	}

	public void setImplementationModel(IImplementationModel model) {
		m_model = model;
	}

	/**
	 * Validates the page as soon as an object is set; the default client type counts as chosen.
	 */
	public void setObject(Object workingObject) {
		m_solutionObject = (ImplementationProject) workingObject;
		validateUserInput();
	}

	public Object getWorkingObject() {

		return m_solutionObject;
	}

	/**
	 * When the semaphore is missing or the lookup throws, the value is dropped and nothing
	 * changes. Otherwise the flag is stored as the text true or false.
	 */
	private void setSemaphoreValue(String key, boolean selected) {
		Semaphore semaphore = null;
		try {
			semaphore = (Semaphore) m_model.getObject(key);
		} catch (ImplementationModelException e) {
			semaphore = null;
		}
		if (semaphore != null)
			semaphore.setSelectedValue(Boolean.toString(selected).toLowerCase());
	}

	/**
	 * The match is case-sensitive and finds SQL anywhere in the name: Generic SQL and SQL Over
	 * Change Queue take the first branch, while ETL, WebLogic, BizTalk and Generic XML take the
	 * second. Both branches set the two staging semaphores to true; only the project mode and the
	 * client-machine flag differ.
	 */
	private void selectDeploymentMode() {
		// SQL clients need no client machine
		if (m_clientType.indexOf("SQL") != -1) {
			SolutionManager.getInstance()
					.setProjectMode(IDeploymentModes.SQL_MODE_TWO_MACHINES);
			setSemaphoreValue(
					"/Solution/Semaphores/Semaphore@name='HasClientMachine'",
					false);
			setSemaphoreValue(
					"/Solution/Semaphores/Semaphore@name='HasStagingArea'",
					true);
			setSemaphoreValue(
					"/Solution/Semaphores/Semaphore@name='HasStagingAreaMachine'",
					true);

		} else {
			SolutionManager.getInstance().setProjectMode(
					4);
			setSemaphoreValue(
					"/Solution/Semaphores/Semaphore@name='HasClientMachine'",
					true);
			setSemaphoreValue(
					"/Solution/Semaphores/Semaphore@name='HasStagingArea'",
					true);
			setSemaphoreValue(
					"/Solution/Semaphores/Semaphore@name='HasStagingAreaMachine'",
					true);
		}
	}

	/**
	 * The base activation runs first; the list and the labels are then rebuilt from the current
	 * working object.
	 */
	public void onActivate() {
		super.onActivate();

		loadInformation();

	}
}
