/*
 * Shows the guide the solution engine sends and turns user actions into guide events. Engine
 * instructions arrive through engineInstruction and update the view. A new guide replaces the page
 * in the page book. A menu instruction rebuilds the workbench Solution menu and its cool bar
 * toolbar. Button instructions update the Back/Next buttons and the matching view toolbar actions.
 * Buttons, toolbar actions, menu options and Home all broadcast a GuideEvent through
 * requestsNotificationManager, and perspective switches hide or restore the Solution menu and
 * toolbar.
 */
package com.melvatra.solution.guide.ui;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.types.ButtonPosition;
import com.melvatra.connect.common.infrastructure.plugin.CommonPlugin;
import com.melvatra.connect.common.ui.IconProvider;
import com.melvatra.connect.common.ui.UIUtil;
import com.melvatra.guide.objects.EngineButton;
import com.melvatra.guide.objects.EngineGuide;
import com.melvatra.guide.objects.EngineMenu;
import com.melvatra.guide.objects.EngineMenuOption;
import com.melvatra.guide.objects.EngineQuickFix;
import com.melvatra.guide.objects.EngineRefresh;
import com.melvatra.guide.objects.EngineStep;
import com.melvatra.guide.objects.EngineTask;
import com.melvatra.solution.events.IEngineEvent;
import com.melvatra.solution.events.IEngineListener;
import com.melvatra.solution.events.IGuideEvent;
import com.melvatra.solution.events.IGuideListener;
import com.melvatra.solution.events.ISolutionEvent;
import com.melvatra.solution.events.ISolutionListener;
import com.melvatra.solution.events.NotificationManager;
import com.melvatra.solution.events.NotificationManagerHandler;
import com.melvatra.solution.guide.engine.SolutionManager;
import com.melvatra.solution.perspective.SolutionPerspective;
import com.melvatra.solution.plugin.SolutionPlugin;

import java.util.Hashtable;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.ScrolledPageBook;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.part.ViewPart;

public class GuideView extends ViewPart implements IEngineListener, IPerspectiveListener {

	/**
	 * The fully qualified class name serves as the view id.
	 */
	public static final String VIEW_ID = GuideView.class.getName();
	public static final String SOLUTION_MENU_ID = "Solution";
	/**
	 * A single color is shared by every instance and created on the default display when the class
	 * loads; it paints the description area.
	 */
	public static Color BACK_COLOR = new Color(Display.getDefault(), 232,242,255);

	private FormToolkit toolkit = null;
	private Composite mainComposite = null;
	private AbstractGuidePage currentPage = null;
	private Label description = null;
	private Composite descriptionComposite = null;
	private ScrolledForm pageBook = null;
	private ScrolledForm guideForm;

	private ScrolledPageBook commandsPageBook = null;
	private Button btnBack = null;
	private Button btnNext = null;
	private Action backAction = null;
	private Action nextAction = null;

	private ToolBarManager toolBarManager = null;
	private ICoolBarManager coolBarManager = null;
	private MenuManager menuManager = null;
	/**
	 * Maps a menu path such as "A/B" to the submenu built for it by getMenuManager; it is cleared
	 * whenever the Solution menu is removed, because its entries belong to that menu.
	 */
	private Hashtable menuHash = new Hashtable();
	
	/**
	 * Delivers an event only when the listener is an IGuideListener and the event is an
	 * IGuideEvent; any other pair is skipped without error.
	 */
	private NotificationManager requestsNotificationManager = new NotificationManager() {
		
		protected void fireEvent(ISolutionListener listener, ISolutionEvent event) {
			if ((listener instanceof IGuideListener) && event instanceof IGuideEvent)
				((IGuideListener)listener).userRequest((IGuideEvent)event);
		}
	};

	/**
	 * Holds the Solution menu item taken out of the menu bar while another perspective is active,
	 * so perspectiveActivated can put the same item back.
	 */
	private IContributionItem oldMenuManager = null;
	
	/**
	 * The constructor.
	 */
	public GuideView() {
  	// Registering under "GUIDE" lets other code reach this view's listeners through the handler;
  	// the active window is dereferenced directly, so one must exist when the view is constructed.
  	NotificationManagerHandler.getInstance().addNotificationManager("GUIDE", requestsNotificationManager);
    //register for perspective change
		IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		workbenchWindow.addPerspectiveListener(this);
  }

	/**
	 * This is a callback method that allows for proper disposal of 
	 * any SWT resources allocated by this view.
	 * 
	 * @see org.eclipse.ui.part.WorkbenchPart#dispose()
	 */
	public void dispose() {
		// unregister the guide notification manager
		NotificationManagerHandler.getInstance().removeNotificationManager("GUIDE");
		getSite().getWorkbenchWindow().removePerspectiveListener(this);
		//remove solution menu and toolbar
		if (menuManager != null) {
			// The menu bar is updated at once so the Solution menu disappears as soon as the view
			// closes.
			menuManager.remove(SOLUTION_MENU_ID);
			menuManager.updateAll(true);
		}
		if (toolBarManager != null) {
			// A non-null toolbar means addToolBarAndMenu added a cool bar item under
			// SOLUTION_MENU_ID; that item is found and removed after its toolbar is disposed, and
			// the field is nulled so nothing reuses the disposed manager.
			WorkbenchWindow workbenchWindow = (WorkbenchWindow)getViewSite().getWorkbenchWindow();
			coolBarManager = workbenchWindow.getCoolBarManager2();
			toolBarManager.dispose();
			coolBarManager.remove(coolBarManager.find(SOLUTION_MENU_ID));
			coolBarManager.update(true);
			toolBarManager = null;
		}	
		super.dispose();
	}
	
 /****** handle events from solution controller ******/
  public synchronized void engineInstruction(IEngineEvent event) {
  	// Types 3, 22 and 31 call currentPage directly, so a show-guide instruction (type 1) must come
  	// first. Unlisted types are ignored.
  	switch(event.getType()) {
  		case IEngineEvent.SHOW_GUIDE : // show guide
				handleShowGuide((EngineGuide)event.getSource());
				break;
  		case IEngineEvent.SHOW_TASK : // show task
  			handleShowTask((EngineTask)event.getSource());
  			break;
  		case IEngineEvent.SHOW_STEP : // show step
  			currentPage.showStep((EngineStep)event.getSource());
				break;
  		case IEngineEvent.SHOW_BUTTON : // button change
  			handleButtonChange((EngineButton)event.getSource());
  			break;
  		case IEngineEvent.SHOW_MENU : // show menu
  			handleShowToolbar((EngineMenu)event.getSource());
  			break;
  		case IEngineEvent.SHOW_QUICK_FIX : // show quick fix
  			currentPage.showQuickFix((EngineQuickFix)event.getSource());
  			break;
  		case IEngineEvent.REFRESH : // refresh
  			currentPage.refresh((EngineRefresh)event.getSource());
  			break;
  		default:
  			break;
		}
  }

  /**
   * Replaces the Solution menu and toolbar contents: toolbar items, the menu and its cached
   * submenus are dropped first, then one action per option is built in option order and added.
   */
  private void handleShowToolbar(EngineMenu engineMenu) {
	  if (toolBarManager != null)
			toolBarManager.removeAll();
	  if (menuManager != null) {
		  menuManager.remove(SOLUTION_MENU_ID);
		  menuHash.clear();
	  }
	  EngineMenuOption[] buttons = engineMenu.getOptions(); 
		// The array keeps the engine's option order, so a separator (an option without a title)
		// lands where it appears.
		MenuAction[] actions = new MenuAction[buttons.length];
		MenuAction action;
		for (int i = 0 ; i < buttons.length ; i++) {
			action = createNewAction(buttons[i]);
			actions[i] = action;
		}		
		addToolBarAndMenu(actions);
	}

	/**
	 * The option uid becomes the action id, and its enabled state is copied; an icon or tooltip is
	 * set only when non-empty, and hasButton later decides whether the action also goes on the
	 * toolbar.
	 */
	private MenuAction createNewAction(EngineMenuOption button) {
		MenuAction action = new MenuAction();
		action.setId(button.getUid());
    action.setText(button.getTitle());
    action.setHasButton(button.isHasButton());
    action.setMenuOption(button);
    if (button.getIcon() != null && !button.getIcon().equals("")) {
      ImageDescriptor image = IconProvider.getImageDescriptor(button.getIcon());
      action.setImageDescriptor(image);
    }
    if (button.getToolTip() != null && ! button.getToolTip().equals(""))
      action.setToolTipText(button.getToolTip());
    
    action.setEnabled(button.isEnabled());
		return action;
	}

	/**
	 * Updates nothing until createPartControl has built the buttons. BOTTOMLEFT drives Back and
	 * any other position drives Next. The button and its view toolbar action get the same enabled
	 * state and tooltip, while only the button gets text and image.
	 */
	private void handleButtonChange(EngineButton button) {
  	if (btnBack == null || btnNext == null)
  		return;
  	Button workBtn = null;
  	Action workAction = null;
  	if (button.getPosition() == ButtonPosition.BOTTOMLEFT) {
  		workBtn = btnBack;
  		workAction = backAction;
  	}
  	else {
  		workBtn = btnNext;
  		workAction = nextAction;
  	}
  	
  	workBtn.setText(button.getText());
  	workBtn.setEnabled(button.isEnabled());
  	workAction.setEnabled(button.isEnabled());
  	// The button stays visible until the next show-guide instruction hides it in
  	// hideButtonsAndMenus.
  	workBtn.setVisible(true);
  	// An empty or null icon leaves whatever image the button had before.
  	if (button.getIcon() != null && !button.getIcon().equals("")) {
  		Image image = IconProvider.getImage(button.getIcon());
  		workBtn.setImage(image);
  	}
  	if (button.getTooltip() != null && !button.getTooltip().equals("")) {
  		workBtn.setToolTipText(button.getTooltip());
  		workAction.setToolTipText(button.getTooltip());
  	}
 
  	// The value becomes both the button data and the action id, which buttonPressed and the
  	// action's run send as the event source, so both controls report the same value; a null value
  	// keeps the previous one.
  	if (button.getValue() != null) {
  		workBtn.setData(button.getValue());
  		workAction.setId(button.getValue());
  	}
	}

	private void handleShowTask(EngineTask task) {
		currentPage.showTask(task);
	}

	private void handleShowGuide(EngineGuide guide) {
		String title = guide.getTitle();
		if (title != null && !title.equals("")) {
		}
		String name = guide.getName();
		if (name != null && !name.equals("")) {
			// "Project", "Implement" and "Deploy" get the current project name appended, e.g.
			// "Deploy" with project "Alpha" gives "Deploy Alpha"; other names are used as-is, and
			// a null or empty name leaves the title unchanged.
			if (name.equals("Solution"))
				setPartName("Solution");
			else if (name.equals("Project"))
				setPartName("Project " + SolutionManager.getInstance().getCurrentProjectName());
			else if (name.equals("Implement"))
				setPartName("Implement " + SolutionManager.getInstance().getCurrentProjectName());
			else if (name.equals("Deploy"))
				setPartName("Deploy " + SolutionManager.getInstance().getCurrentProjectName());
			else
				setPartName(name);
		}
		if (description != null && guide.getDescription() != null) {
			description.setText(guide.getDescription());
			description.setBackground(BACK_COLOR);
			// The description area is resized to fit the new wrapped text, which moves the page
			// area attached below it.
			handleDescChange();
		}
		
		// The previous page is removed by its id so the book holds only the current page. Before
		// createPartControl the book is null, so the new page is only stored and is built later by
		// getPageContent.
		if (commandsPageBook != null && currentPage != null) 
			commandsPageBook.removePage(currentPage.getPageID());
		currentPage = new GuidePage(guide);
		// For REDRAW_CONTAINER the body is packed so its children take their new preferred sizes,
		// then its old bounds are restored so the view area itself does not change; drawing is off
		// meanwhile so the intermediate size is not painted.
		currentPage.addGuideListener(new IGuideListener() {
			public void userRequest(IGuideEvent event) {
				if (event.getType() == AbstractGuidePage.REDRAW_CONTAINER) {
					mainComposite.setRedraw(false);
					Rectangle rect = mainComposite.getBounds();
					mainComposite.pack();
					mainComposite.setBounds(rect);
					mainComposite.setRedraw(true);
				}
				else
					fireGuideEvent(event);
			}
		
		});
		//get content
		if (commandsPageBook != null)
			getPageContent();
		// Each new guide starts with Back/Next hidden, their actions disabled and an empty
		// Solution menu and toolbar until the engine sends buttons and a menu.
		hideButtonsAndMenus();
	}
	
	private void hideButtonsAndMenus() {
		if (btnBack != null)
			btnBack.setVisible(false);
		if (btnNext != null)
			btnNext.setVisible(false);
		if (backAction != null)
			backAction.setEnabled(false);
		if (nextAction != null)
			nextAction.setEnabled(false);
		if (toolBarManager != null)
			toolBarManager.removeAll();
		if (menuManager != null) {
			menuManager.remove(SOLUTION_MENU_ID);
			menuHash.clear();
		}
	}
	
	/**
	 * Measures the label wrapped to the area's current width and pins the area's bottom 5 pixels
	 * below that height from the top, e.g. text 48 pixels high sets the bottom at 53. The cast
	 * needs the FormData set in createPartControl.
	 */
	private void handleDescChange() {
		Point point = description.computeSize(descriptionComposite.getClientArea().width, SWT.DEFAULT, true);
		((FormData)descriptionComposite.getLayoutData()).bottom = new FormAttachment(0, point.y+5);
		descriptionComposite.layout(true);
		mainComposite.layout(true);
	}


	/**
	 * This is a callback that will allow us
	 * to create the viewer and initialize it.
	 */
	public void createPartControl(Composite parent) {
		// The order matters. The page area's top attaches to descriptionComposite, so that must
		// exist first. The navigation buttons occupy the 50 pixels the page area leaves at the
		// bottom. getPageContent then builds any guide that arrived before the control was
		// created.
		toolkit = UIUtil.getToolkit();
		guideForm = toolkit.createScrolledForm(parent);
		addToolBarsAndMenus();
		mainComposite = guideForm.getBody();
		GridData data = new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_BOTH);
		mainComposite.setLayoutData(data);
		FormLayout layout = new FormLayout();
		mainComposite.setLayout(layout);
		descriptionComposite = toolkit.createComposite(mainComposite);
		descriptionComposite.setBackground(BACK_COLOR);
		TableWrapLayout tableWrapLayout = new TableWrapLayout();
		descriptionComposite.setLayout(tableWrapLayout);
		description = toolkit.createLabel(descriptionComposite, "", SWT.WRAP);
		TableWrapData wrapData = new TableWrapData(TableWrapData.FILL, TableWrapData.FILL);
		description.setLayoutData(wrapData);
		// Recomputing on every paint keeps the description height in step with width changes from
		// view resizes.
		description.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				handleDescChange();
			}
		
		});
		// create panel for specific solution command
		createPageArea(mainComposite);
		createNavigationButtons(mainComposite);
		
		// The bottom edge is left unset here; handleDescChange fills it in from the measured text
		// height.
		FormData formData = new FormData();
		formData.top = new FormAttachment(0,0);
		formData.left = new FormAttachment(0,0);
		formData.right = new FormAttachment(100,0);
		descriptionComposite.setLayoutData(formData);

		getPageContent();
		updateControls();
	}

	private void addToolBarsAndMenus() {
		//add toolbar actions
		addViewActionBar();
	}

	/**
	 * The toolbar is created and added to the cool bar only once and later calls reuse it. A new
	 * Solution MenuManager is built on each call, so callers must remove the old menu and clear
	 * menuHash first; otherwise cached submenus would belong to the detached menu.
	 */
	private void addToolBarAndMenu(MenuAction[] actions) {
		WorkbenchWindow workbenchWindow = (WorkbenchWindow)getViewSite().getWorkbenchWindow();
		coolBarManager = workbenchWindow.getCoolBarManager2();
		//create solution toolbar
		if (toolBarManager == null) {
			toolBarManager = new ToolBarManager(SWT.FLAT);
			coolBarManager.add(new ToolBarContributionItem(toolBarManager, SOLUTION_MENU_ID));
		}
		//create solution menu
		menuManager = workbenchWindow.getMenuManager();
		//create solution menu manager
		MenuManager solutionMenuManager = new MenuManager(SOLUTION_MENU_ID, SOLUTION_MENU_ID);
		//add buttons according to menu options
		for(int i = 0 ; i < actions.length ; i++)
			addActionToToolBarAndMenu(actions[i], getMenuManager(solutionMenuManager, actions[i]), toolBarManager);
		//add solution menu
		menuManager.insert(4, solutionMenuManager);
		coolBarManager.update(true);
		menuManager.updateAll(true);
	}

	/**
	 * A null path returns the root Solution menu. For "A/B/C", A is added under the root, B under
	 * A and C under B. Each is cached under its path from the root: "A", "A/B" and "A/B/C". A path
	 * starting with '/' is never split and becomes one submenu.
	 */
	private MenuManager getMenuManager(MenuManager solutionMenuManager, MenuAction action) {
		String menuPath = action.getMenuOption().getMenuPath();
		if (menuPath == null)
			return solutionMenuManager;
		// A path seen before returns its cached submenu, so options sharing a path land in one
		// submenu.
		MenuManager workMenuManager = (MenuManager)menuHash.get(menuPath);
		MenuManager menuManager = solutionMenuManager;
		if (workMenuManager == null) {
			//new menu path - create it
			String menu = menuPath;
			while (menu.indexOf('/') > 0) {
				//cut path
				String pref = menu.substring(0, menu.indexOf('/'));
				// Takes the full path up to the current segment. For "A/B/C", the first pass has
				// menu "A/B/C" and pref "A", giving substring(0, 5-5+1) = "A". The second has menu
				// "B/C" and pref "B", giving substring(0, 5-3+1) = "A/B".
				String prefPath = menuPath.substring(0, menuPath.length() - menu.length() + pref.length());
				//get prefix MenuManager
				workMenuManager = (MenuManager)menuHash.get(prefPath);
				if (workMenuManager == null) {
					//new prefix - create it
					workMenuManager = new MenuManager(pref);
					menuManager.add(workMenuManager);
					menuHash.put(prefPath, workMenuManager);
				}
				//descend into the prefix menu
				menuManager = workMenuManager;
				menu = menu.substring(menu.indexOf('/') + 1);
			}
			// The text after the last '/' becomes the leaf submenu, cached under the whole path.
			workMenuManager = new MenuManager(menu);
			//put new menu manager in menu hash
			menuHash.put(menuPath, workMenuManager);
			menuManager.add(workMenuManager);
		}
		return workMenuManager;
	}

	/**
	 * An action with null text is shown in the menu as a separator instead of an entry; the
	 * toolbar gets the action only when its option asked for a button.
	 */
	private void addActionToToolBarAndMenu(MenuAction action, MenuManager menuManager, ToolBarManager toolBarManager) {
		if (action == null)
			return;
		if (menuManager != null) {
			if (action.getText() != null)
				menuManager.add(action);
			else
				menuManager.add(new Separator());
		}
		if (toolBarManager != null) {
			if (action.hasButton())
				toolBarManager.add(action);
		}
	}	

	/**
	 * Home, Back and Next go on the view's own toolbar; Back and Next start disabled and with no
	 * id until handleButtonChange sets them.
	 */
	private void addViewActionBar() {
    // add toolbar
	  IActionBars bars = getViewSite().getActionBars();
	  bars.getToolBarManager().add(getHomeAction());
	  backAction = getAction("icons.actions.backward_nav", "icons.actions.disabled-back");
	  nextAction = getAction("icons.actions.forward_nav", "icons.actions.disabled-forward");
	  bars.getToolBarManager().add(backAction);
	  bars.getToolBarManager().add(nextAction);
	  backAction.setEnabled(false);
	  nextAction.setEnabled(false);
	}	

	/**
	 * run sends the action's current id as the source, which handleButtonChange sets from the
	 * engine button value.
	 */
	private Action getAction(String iconName, String disabledIconName) {
		Action action = new Action() {
			public void run() {
				// button pressed
				fireGuideEvent(this.getId(), IGuideEvent.BUTTON_PRESSED);
			}
		};
		action.setImageDescriptor(IconProvider.getImageDescriptor(iconName));
		action.setDisabledImageDescriptor(IconProvider.getImageDescriptor(disabledIconName));
		return action;
	}

	private IAction getHomeAction() {
		Action action = new Action() {
			public void run() {
				// home pressed
				fireGuideEvent(this.getId(), IGuideEvent.HOME);
			}
		};
		// The id "Home" is what run sends as the source of the HOME event.
		action.setImageDescriptor(IconProvider.getImageDescriptor("icons.actions.home_nav"));
		action.setId("Home");
		return action;
	}



	private void updateControls() {
		if (currentPage == null)
  		return;
	}

	/**
	 * Needs commandsPageBook to exist. It creates a one-column page under the current page id,
	 * lets the page build its controls in it, then shows it.
	 */
	private void getPageContent() {
		if (currentPage == null)
  		return;
  	//get page
		Composite commandPage = commandsPageBook.createPage(currentPage.getPageID());
		GridLayout layout = new GridLayout(1, false);
		commandPage.setLayout(layout);
		commandPage.setLayoutData(new FormData());
		currentPage.createControl(commandPage);
		commandsPageBook.showPage(currentPage.getPageID());
	} 

	/**
	 * This method creates back and next navigation buttons to be used by concrete pages
	 */
	private void createNavigationButtons(Composite form) {
	  	Composite buttonComposite = toolkit.createComposite(form); 
	    // Two equal columns with Back right-aligned in the left and Next left-aligned in the right
	    // keep the 80-pixel buttons centered with a 20-pixel gap; the row is pinned 5 pixels from
	    // the bottom and sides.
	    GridLayout gridLayout = new GridLayout(2, true);
	    gridLayout.horizontalSpacing = 20;
	    buttonComposite.setLayout(gridLayout);
	    FormData formData = new FormData();
	    formData.left = new FormAttachment(0,5);
	    formData.right = new FormAttachment(100, -5);
	    formData.bottom = new FormAttachment(100, -5);
	    buttonComposite.setLayoutData(formData);
	  	GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END);
	  	data.widthHint = 80;
		btnBack = toolkit.createButton(buttonComposite, "", SWT.NONE);
		btnBack.setLayoutData(data);
		btnBack.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				buttonPressed((Button)e.getSource());
			}
		});
		btnBack.setVisible(false);
		data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		data.widthHint = 80;
		btnNext = toolkit.createButton(buttonComposite, "", SWT.NONE);
		btnNext.setLayoutData(data);
		btnNext.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				buttonPressed((Button)e.getSource());
			}
		});
		btnNext.setVisible(false);
	}
	
	/**
	 * Create page book where solution command content part will be shown
	 */
	private void createPageArea(Composite form) {
			// The page area spans from 5 pixels below the description to 50 pixels above the
			// bottom, the band where the navigation buttons sit.
			pageBook = toolkit.createScrolledForm(form);
			pageBook.setBackgroundImage(IconProvider.getImage("icons.general.form_banner"));
	  	Composite pageBookComposite = pageBook.getBody();
			FormData formData = new FormData();
	  	formData.top = new FormAttachment(descriptionComposite,5);
	  	formData.left = new FormAttachment(0,0);
	  	formData.right = new FormAttachment(100,0);
	  	formData.bottom = new FormAttachment(100,-50);
	  	pageBook.setLayoutData(formData);
			formData = new FormData();
			formData.left = new FormAttachment(0, 0);
			formData.right = new FormAttachment(100, 0);
			pageBookComposite.setLayoutData(formData);
			GridLayout layout = new GridLayout(1, false);
		  pageBookComposite.setLayout(layout);
		  commandsPageBook = toolkit.createPageBook(pageBookComposite, SWT.V_SCROLL | SWT.H_SCROLL);
		  commandsPageBook.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_BOTH));
	}

	/**
	 * Fire an implement request as if it came from the user
	 */
	  public void simulateImplementRequest() {
		  // The string "implementRequest" is sent as the source of an IMPLEMENT event, exactly as
		  // a user action would broadcast it.
		  fireGuideEvent("implementRequest", IGuideEvent.IMPLEMENT);
	  }
	
	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		// Focus goes to the guide page when one exists, otherwise to the body, and does nothing
		// before createPartControl.
		if (currentPage != null)
			currentPage.setFocus();
		else if (mainComposite != null)
			mainComposite.setFocus();
	}

  protected void buttonPressed(Button btn) {
  	// The source is the engine button value stored by handleButtonChange, or null if none was
  	// given.
  	fireGuideEvent(btn.getData(), IGuideEvent.BUTTON_PRESSED);
  }

  protected void showError(String message, Throwable e) {
  	// Logging happens only when a throwable is given; the dialog opens without a parent shell and
  	// with an empty title.
  	if (e != null)
  		CommonPlugin.log(IStatus.ERROR, message, e);
  	MessageDialog.openError(null,"",message);
  }

	private final void fireGuideEvent(Object source, int type) {
		fireGuideEvent(new GuideEvent(source, type));
	}
	
	private final void fireGuideEvent(IGuideEvent event) {
		// All guide events, from buttons, actions, menu options or the page, go out through this
		// single manager.
		requestsNotificationManager.broadcastEvent(event);
	}

	/************ standard Listeners add/remove mechanism ************/
  public final void addGuideListener(IGuideListener listener) {
  	requestsNotificationManager.addListener(listener);
  }
   
  public final void removeGuideListener(IGuideListener listener) {
  	requestsNotificationManager.removeListener(listener);
  }

  /*** handle perspective change
   * @see org.eclipse.ui.IPerspectiveListener#perspectiveActivated(org.eclipse.ui.IWorkbenchPage, org.eclipse.ui.IPerspectiveDescriptor)
   */
  public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
  	//did we switch to solution perspective
  	if (perspective.getId().equals(SolutionPerspective.class.getName())) {
  		// if solution toolbar/menu exists - add it
  		if (menuManager != null && oldMenuManager != null) {
  			// The saved item is reinserted only if one was removed earlier, at the same index 4
  			// that addToolBarAndMenu uses.
  			menuManager.insert(4, oldMenuManager);
  			oldMenuManager = null;
  		}
  		if (toolBarManager != null)
  			toolBarManager.getControl().setVisible(true);
  		// The project handler listens only while the solution perspective is active; the other
  		// branch unregisters it.
  		SolutionPlugin.getDefault().getProjectHandler().registerListeners();
  	}
  	else {
      // removing solution toolbar/menus
  		if (menuManager != null && menuManager.find(SOLUTION_MENU_ID) != null) {
  			//remove solution menu
  			oldMenuManager = menuManager.find(SOLUTION_MENU_ID);
    		// The item is kept before removal so that it can be reinserted at index 4 when the
    		// solution perspective returns. A switch between two other perspectives keeps it.
    		menuManager.remove(SOLUTION_MENU_ID);
  		}
  		// The toolbar is hidden rather than removed, so returning to the solution perspective only
  		// makes it visible again.
  		if (toolBarManager != null)
  			toolBarManager.getControl().setVisible(false);
  		SolutionPlugin.getDefault().getProjectHandler().unregisterListeners();
  	}
  }

  /**
   * Only activation matters to this view, so other perspective changes are ignored.
   */
  public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor perspective, String changeId) {
  }

	/**********************************************************************
	 *    Inner classes
	 **********************************************************************/
  private class MenuAction extends Action {
  	
  	/**
  	 * The option this action was built from, passed whole as the event source when the action
  	 * runs.
  	 */
  	private EngineMenuOption menuOption = null;
  	
  	/**
  	 * Decides in addActionToToolBarAndMenu whether the action also goes on the Solution toolbar.
  	 */
  	private boolean hasButton = false;

  	public void setMenuOption(EngineMenuOption button) {
  		menuOption = button;
  	}
  	
  	public EngineMenuOption getMenuOption() {
  		return menuOption;
  	}
  	
  	public void setHasButton(boolean hasButton) {
  		this.hasButton = hasButton;
  	}
  	
  	public boolean hasButton() {
  		return hasButton;
  	}
  	
  	/**
  	 * Unlike Back/Next, which send a value, a menu option sends its whole EngineMenuOption with
  	 * type MENU_OPTION_SELECTED.
  	 */
  	public void run() {
  		// menu option pressed
  		fireGuideEvent(menuOption, IGuideEvent.MENU_OPTION_SELECTED); 
  	}
  	
  }
}
