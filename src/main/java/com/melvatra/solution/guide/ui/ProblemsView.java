/*
 * Shows validation outcomes as rows of a two-column table and turns the user's choice of a row
 * into a go-to or quick-fix request for other listeners. Outcomes arrive through problemOccurred,
 * which rebuilds the shared problemsList of ProblemNode wrappers and refreshes the viewer. A
 * double-click, or the go-to item of the right-click menu, leads to performGoTo. That method
 * broadcasts a ProblemViewEvent through requestsNotificationManager, whose fireEvent passes it to
 * quickFixPerformed or goToCalled on IProblemViewListener listeners. The manager is registered
 * under "PROBLEMS_VIEW" in the constructor and removed in dispose, and the table exists only after
 * createPartControl has run.
 */
package com.melvatra.solution.guide.ui;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.types.ObjectStatus;
import com.melvatra.connect.common.ui.UIUtil;
import com.melvatra.connect.common.ui.part.TableViewer;
import com.melvatra.connect.common.ui.view.ITreeNode;
import com.melvatra.connect.common.ui.view.ListContentProvider;
import com.melvatra.connect.common.ui.view.TableLabelProvider;
import com.melvatra.connect.common.ui.view.TableTreeNode;
import com.melvatra.guide.objects.ValidationOutcome;
import com.melvatra.solution.events.IProblemEvent;
import com.melvatra.solution.events.IProblemListener;
import com.melvatra.solution.events.ISolutionEvent;
import com.melvatra.solution.events.ISolutionListener;
import com.melvatra.solution.events.NotificationManager;
import com.melvatra.solution.events.NotificationManagerHandler;

import java.util.Vector;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.part.ViewPart;

@SuppressWarnings("restriction")
public class ProblemsView extends ViewPart implements IProblemListener{

	/**
	 * The view id is this class's fully qualified name.
	 */
	public static final String VIEW_ID =ProblemsView.class.getName();
	/**
	 * Shared with the ListContentProvider and rebuilt on each problemOccurred call, with one
	 * ProblemNode per outcome.
	 */
	private Vector            problemsList = new Vector();
    private FormToolkit          toolkit   = null;
    private Composite        mainComposite = null;
    private TableViewer            viewer  = null;
    /**
     * Context menu from the latest right click, kept so that the next right click and dispose can
     * release it.
     */
    private Menu                   menu    = null;

	private NotificationManager requestsNotificationManager = new NotificationManager()
	{
		// Listeners or events of any other type are skipped silently, so only IProblemViewListener
		// listeners are notified.
		protected void fireEvent(final ISolutionListener aListener, final ISolutionEvent aEvent)
		{
			if ((aListener instanceof IProblemViewListener) &&
				(aEvent instanceof IProblemViewEvent))
			{

				// type 0 is a quick fix, anything else is a go-to request
				if (((IProblemViewEvent) aEvent).getType() == IProblemViewEvent.QUICK_FIX)
					((IProblemViewListener)aListener).quickFixPerformed((IProblemViewEvent)aEvent);
		
				else
					((IProblemViewListener)aListener).goToCalled((IProblemViewEvent)aEvent);

			}
		}
	};
  
	public ProblemsView()
	{
		super();
		// Registering at construction makes the manager reachable under this key before any UI
		// exists; dispose must remove the same key.
		NotificationManagerHandler.getInstance().addNotificationManager("PROBLEMS_VIEW", requestsNotificationManager);
	}
	public void dispose() {
		// Also releases the last context menu, which showMenu leaves alive after showing it.
		NotificationManagerHandler.getInstance().removeNotificationManager("PROBLEMS_VIEW");
		if (menu != null)
			menu.dispose();

	}
	
	/**
	 * This is a callback that will allow us
	 * to create the viewer and initialize it.
	 */
	public void createPartControl(Composite parent) {
		toolkit = UIUtil.getToolkit();
		ScrolledForm form = toolkit.createScrolledForm(parent);
		GridLayout layout = new GridLayout (1, false);

		mainComposite = form.getBody ();
		mainComposite.setLayout (layout);
		mainComposite.setLayoutData (new GridData (GridData.FILL_BOTH | GridData.GRAB_VERTICAL | GridData.GRAB_HORIZONTAL));

		// Two columns, level at width 60 and description at width 500; ProblemNode supplies their
		// contents by column index.
		viewer = new TableViewer(
			mainComposite, 
		 	SWT.FULL_SELECTION, 
		 	new String[]{ 
				Messages.ProblemsView_level,
				Messages.ProblemsView_Description
		  	},
		  	new Integer[]{ 
				new Integer(60),
				new Integer(500)
		  	});
		GridData gd = new GridData (GridData.FILL_BOTH | GridData.GRAB_VERTICAL | GridData.GRAB_HORIZONTAL);
		// Asks the layout for a table area 300 high by default.
		gd.heightHint=300;
		viewer.getControl().setLayoutData(gd);
		toolkit.adapt (viewer.getTable());

		handleVisualAttr(parent.getShell());
	}
	
	private void handleVisualAttr(Shell shell) {
		viewer.getTable().setHeaderVisible(true);
		viewer.getTable().setLinesVisible (true);
		viewer.getTable().setLayoutData (new GridData (GridData.FILL_BOTH | GridData.GRAB_VERTICAL | GridData.GRAB_HORIZONTAL));
		// The provider reads problemsList directly; problemOccurred changes it and then calls
		// refresh.
		ListContentProvider lcp = new ListContentProvider(problemsList);
		viewer.setContentProvider (lcp);
	    viewer.setLabelProvider (new TableLabelProvider());
	    // The shell is passed as the input, but the rows still come from problemsList, which the
	    // provider holds.
	    viewer.setInput(shell);
	    hookListeners();
	}

	private void hookListeners() {
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// Puts the selected node's tooltip on the whole table; when no ProblemNode is
				// selected, the previous tooltip stays.
				ProblemNode obj = (ProblemNode)viewer.getSelection(ProblemNode.class);
				if(obj == null)
					return;
				viewer.getTable().setToolTipText(obj.getToolTip());
			}
			});		
		viewer.getTable().addMouseListener(new MouseListener() {



			public void mouseDoubleClick(MouseEvent e) {
		      if(e.getSource() instanceof Table)
		      {
	    	    Table t = (Table)e.getSource();
	    	    // A double-click acts only on the first selected item and does nothing when
	    	    // nothing is selected.
	    	    if(t.getSelectionCount() == 0)
	    	    	return;
				TableItem item = t.getSelection()[0];
		        Object obj = item.getData();
		        if(obj instanceof ProblemNode)
		        	onMouseDoubleClick((ProblemNode)obj);
				}
			}
			
			public void mouseUp(MouseEvent event) {
				
			}
			
			public void mouseDown(MouseEvent e) {
				   Table t = (Table)e.getSource();
					// Button 3 is the right mouse button; the menu opens whatever lies under the
					// pointer, and its go-to item then acts on the current selection.
					if(e.button==3)
					{
						t.getItem(new Point(e.x, e.y)); 
						showMenu();
					}
				
			}
		});
		
	}
	/**
	 * Each right click replaces the menu of the one before, which is disposed.
	 */
	private void showMenu() {
		if (menu != null)
			menu.dispose();
		menu = new Menu(viewer.getTable());
		final MenuItem goTo = new MenuItem(menu, SWT.NONE);
		goTo.setText(Messages.ProblemsView_GoTo);
		goTo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (e.getSource() instanceof MenuItem)            {
					// Takes the same path as a double-click.
					performGoTo();
		           
		       }
			}
		});
	// Shown at once rather than set as the table's menu, so it appears only for this click.
	menu.setVisible(true);
	}


	protected void performGoTo() {
		   // Only the first selected element counts; if it is not a ProblemNode, no event is
		   // fired.
		   if(viewer.getSelection() instanceof IStructuredSelection && 
		      ((IStructuredSelection)viewer.getSelection()).getFirstElement() instanceof ProblemNode)
		   {
			   ProblemNode p = (ProblemNode)((IStructuredSelection)viewer.getSelection()).getFirstElement();
			   // The outcome itself becomes the event source: an outcome handled by a quick fix is
			   // sent as QUICK_FIX and any other as GOTO, which fireEvent maps to
			   // quickFixPerformed or goToCalled.
			   if(p.getValidationOutcome().isHandledByQuickFix())
				   fireProblemEvent(new ProblemViewEvent (p.getValidationOutcome(), IProblemViewEvent.QUICK_FIX));
	
			   else
				   fireProblemEvent(new ProblemViewEvent (p.getValidationOutcome(), IProblemViewEvent.GOTO));
		}
		
	}

	protected void onMouseDoubleClick(ProblemNode obj) {
		performGoTo();

	}
	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		if( viewer != null && (viewer.getTable()!= null)  )
			viewer.getTable().setFocus();
	}
	public void problemOccurred(IProblemEvent event) {
		// Events whose source is not an array of outcomes leave the list and the table unchanged.
		if(!(event.getSource() instanceof ValidationOutcome[]))
			return;
		
		ValidationOutcome[] validations = (ValidationOutcome[]) event.getSource();
		// Clearing first makes each event replace the earlier rows: an array of three outcomes
		// leaves exactly three rows, and an empty array leaves none.
		problemsList.clear();
		
		for (int i = 0; i < validations.length; i++) {
			problemsList.add(new ProblemNode(validations[i]));
		}

		// Events can arrive before createPartControl builds the viewer; the list is still filled
		// and appears once the provider is created.
		if(viewer!= null)
		  viewer.refresh();
	}
	
	private final void fireProblemEvent(IProblemViewEvent aProblemsViewEvent)
	{
		// Delivery to each listener goes through the anonymous fireEvent above.
		requestsNotificationManager.broadcastEvent(aProblemsViewEvent);
	}
	
	public final void addProblemsListener(IProblemViewListener aListener)
	{
		requestsNotificationManager.addListener(aListener);
	}
	
	public final void removeProblemsListener(IProblemViewListener aListener)
	{
		requestsNotificationManager.removeListener(aListener);
	}
	/**
	 * Table row that wraps one ValidationOutcome as its content; its text and icons are read from
	 * that outcome.
	 */
	private class ProblemNode extends TableTreeNode implements ITreeNode

	{
		  public static final int STATUS_REGULAR  = 0;
		  public static final int STATUS_CHANGED  = 1;
		  public static final int STATUS_INFO     = 2;
		  public static final int STATUS_ERROR    = 3;

		public ProblemNode(ValidationOutcome validationOutcome)
		{
			super(validationOutcome, null);
		}
		  
		  public Object  getModelObject ()
	      {
			  return getValidationOutcome().getObject();
		  }
		  
		  private ValidationOutcome getValidationOutcome() {
			return (ValidationOutcome)getContent();
		}
		  
		  /**
		   * Column 0 falls to the default and yields an empty string, leaving that column to the
		   * icon; columns 1 to 4 give the text, object id, task and step, with null turned into an
		   * empty string.
		   */
		  public String getAttributeValue(int column)
		 {
			  String retVal = null;
			  switch (column) 
			  {
			  case 1:
				  retVal = getValidationOutcome().getText();
				  break;
			  case 2:
				  retVal = getValidationOutcome().getObjectId();
				  break;
			  case 3:
				  retVal = getValidationOutcome().getTask();
				  break;
			  case 4:
				  retVal = getValidationOutcome().getStep();
				  break;
			  default:
				 break;
			  }

			  return (retVal!= null ? retVal : "");
		  }

		  
		  public Object getQuickFix ()
			  {
				return null;
			  }
		  
		  public String getColumnIconName(int column)
		  { 
			  // Only column 0 gets an icon, chosen by severity: NEW and any unlisted severity get
			  // none, OK gets the check-mark key, and WARNING and ERROR share the same info key.
			  if (column == 0)
			  {
				  if(getValidationOutcome().getSeverity() == ObjectStatus.NEW)
					  return null;
				  if (getValidationOutcome().getSeverity() == ObjectStatus.OK)
						return "icons.general.black_check"; //$NON-NLS-1$
				  if (getValidationOutcome().getSeverity() == ObjectStatus.WARNING)
					  return "icons.general.info16";//$NON-NLS-1$
				  if (getValidationOutcome().getSeverity() == ObjectStatus.ERROR)
					  return "icons.general.info16";//$NON-NLS-1$
			  }
			  return null;
		  }
		  
			/**
			 * Matches by getUniqueID, so two nodes whose outcomes have equal toString text are
			 * equal; a null argument throws NullPointerException.
			 */
			public boolean equals(ProblemNode node)
			{
				if(node.getUniqueID().equals(this.getUniqueID()))
					return true;
				return false;
			}
			
			/**
			 * Depends entirely on ValidationOutcome.toString.
			 */
			public String getUniqueID()
			{
				return getValidationOutcome().toString();
			}
		  
	}
}
