/*
 * Builds an Eclipse Forms view of a guide: createControl walks the guide's elements, turning
 * labels into expandable sections that hold their nested elements and interactive tasks into
 * title-only sections parked in notDrawnHash. showTask later fills a parked section with content
 * (an embedded composite plus Done button for inline tasks, a hyperlink for others), moves it to
 * drawnHash and may open a wizard via handleTask. refresh recolours and re-icons task sections
 * from completed, enabled and erroneous sets, and the page forwards wizard events to its own guide
 * listeners. createControl must run first, since it sets the toolkit and registers the named
 * colours the other methods use.
 */
package com.melvatra.solution.guide.ui;

import com.melvatra.connect.common.ui.IconProvider;
import com.melvatra.connect.common.ui.UIConst;
import com.melvatra.connect.common.ui.UIUtil;
import com.melvatra.connect.common.ui.events.ModificationEvent;
import com.melvatra.connect.common.ui.events.ModificationListener;
import com.melvatra.connect.common.ui.events.ValidationEvent;
import com.melvatra.connect.common.ui.events.ValidationListener;
import com.melvatra.guide.objects.EngineGuide;
import com.melvatra.guide.objects.EngineGuideElement;
import com.melvatra.guide.objects.EngineLabel;
import com.melvatra.guide.objects.EngineQuickFix;
import com.melvatra.guide.objects.EngineRefresh;
import com.melvatra.guide.objects.EngineStep;
import com.melvatra.guide.objects.EngineTask;
import com.melvatra.guide.objects.ImplementationModelException;
import com.melvatra.solution.events.IGuideEvent;
import com.melvatra.solution.events.IGuideListener;
import com.melvatra.solution.guide.ui.actions.AbstractGuideAction;
import com.melvatra.solution.guide.ui.wizard.GuideWizard;
import com.melvatra.solution.guide.ui.wizard.GuideWizardDialog;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;

import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.FormColors;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/**
 * Guide page implementation.
 * 
 *  
 */
public class GuidePage extends AbstractGuidePage implements
		IGuideListener 
{
	/**
	 * Set by createControl; every builder and refresh method uses it and the colours registered on
	 * it.
	 */
	private FormToolkit toolkit = null;
	/**
	 * Wizard shown by handleTask; it is set only while its dialog is open and null otherwise, and
	 * showStep forwards to it.
	 */
	private GuideWizard activeWizard = null;
	/**
	 * Task uid to {section, task} for sections whose content is not built yet; showTask moves
	 * entries into drawnHash.
	 */
	private Hashtable notDrawnHash = new Hashtable();
	private Hashtable drawnHash = new Hashtable();
	private EngineGuide guide = null;
	/**
	 * Flipped by each task title so consecutive task sections alternate gray and white backgrounds
	 * across the whole page; label sections leave it unchanged.
	 */
	private boolean isGray = false;
	/**
	 * Construct a guide page for the input guide.
	 * 
	 * @param guide the guide.
	 */
	public GuidePage(EngineGuide guide) 
	{
		this.guide = guide;
	}

	public Control createControl(Composite parent)
	{
		
		this.toolkit = UIUtil.getToolkit();
		toolkit.getColors().createColor("Purple", UIConst.COLOR_PURPLE); //$NON-NLS-1$
		toolkit.getColors().createColor("Blue", UIConst.COLOR_BLUE); //$NON-NLS-1$
		toolkit.getColors().createColor("Light gray", UIConst.COLOR_LIGHTGRAY); //$NON-NLS-1$
		toolkit.getColors().createColor("Black", UIConst.COLOR_BLACK); //$NON-NLS-1$
		toolkit.getColors().createColor("White", UIConst.COLOR_WHITE); //$NON-NLS-1$
		toolkit.getColors().createColor("Gray", UIConst.COLOR_GRAY); //$NON-NLS-1$
		// With no elements the error is shown and parent is returned with no layout or sections.
		if (guide.getGuideElements() == null)
		{
			showError(Messages.GuidePage_noTasksError, null);
			return parent;
		}
		// Two columns match the status-icon label plus section pair that each buildPageTitle call
		// adds.
		parent.setLayout(new GridLayout(2, false));
		buildGuidePage(parent, guide);
		return parent;
	} // createControl

	/**
	 * Recursively lays out the elements of a guide or label; any other owner is ignored, and an
	 * element with neither task nor label is skipped.
	 */
	private void buildGuidePage(Composite parent, Object owner)
	{
		EngineGuideElement[] guideElements = null;
		if (owner instanceof EngineGuide)
			guideElements = ((EngineGuide)owner).getGuideElements();
		else if (owner instanceof EngineLabel)
			guideElements = ((EngineLabel)owner).getGuideElements();
		else
		return;	
		for (int i=0; i < guideElements.length; i++)
		{
			if (guideElements[i].getTask() != null) 
			{
				EngineTask task = guideElements[i].getTask();
				// Tasks the model reports as not interactive get no section and no hash entry.
				if (this.guide.getImplementationModel().isTaskInteractive(task.getUid()))
					buildPage(parent, guideElements[i].getTask());
			} 
			else if (guideElements[i].getLabel() != null)
				buildPage(parent, guideElements[i].getLabel());	
		}	
	}
	
	/**
	 * Label section whose client is a two-column composite filled recursively with the label's own
	 * elements, so nested labels and tasks repeat the icon-plus-section row pattern.
	 */
	private void buildPage(Composite mainComposite, EngineLabel label)
	{
		Section section = buildPageTitle(mainComposite, label);
		Composite com =  toolkit.createComposite(section);
		GridData grid = new GridData(GridData.FILL_BOTH);
		com.setLayoutData(grid);
		com.setLayout(new GridLayout(2, false));
		section.setClient(com);
		buildGuidePage(com, label);
		// The section stays collapsed unless the label asks to be expanded.
		if (label.isExpanded())
			section.setExpanded(true);
	} // buildPage label
	
	/**
	 * Task sections start with only a title; content waits for showTask, keyed by uid. A duplicate
	 * uid replaces the earlier entry, so the earlier section is no longer reached by showTask or
	 * refresh.
	 */
	private void buildPage(Composite mainComposite, EngineTask task)
	{
		Section section = buildPageTitle(mainComposite, task);
		
		notDrawnHash.put(task.getUid(), new Object[]{section, task});
	} // buildPage task
	
	
	
	private Composite buildSectionContent(Section section, EngineTask task)
	{
		Composite main = toolkit.createComposite(section); 
		main.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Internal is checked before inline, so a task the model reports as both gets no content.
		if (this.guide.getImplementationModel().isTaskInternal(task.getUid()))
		{
			// internal tasks get no content
		}
		else if (guide.getImplementationModel().isTaskInline(task.getUid()))
		{
			buildInlineTask(main, section, task);
		}
		else
		{
			buildOutlineTask(main, task);
		}
		return main;
	} // buildSectionContent
	
	private void buildOutlineTask(Composite main, EngineTask task)
	{
		// Outline tasks show a wrapped hyperlink titled by the task, or a fallback message, with
		// the description as tooltip; clicking calls handleTask for the task stored in the link's
		// data.
		main.setLayout(new TableWrapLayout());
		
		String desc = task.getDescription();
		Hyperlink link = toolkit.createHyperlink(main, (task.getTitle() != null) ? task.getTitle() : Messages.GuidePage_clickToConrinueMessage, SWT.WRAP);
		link.setToolTipText((desc != null) ? desc : ""); //$NON-NLS-1$
		link.setData(task);
		link.setLayoutData(new TableWrapData());
		link.addHyperlinkListener(new HyperlinkAdapter()
		{
			public void linkActivated(HyperlinkEvent e)
			{
				if (!(e.getSource() instanceof Hyperlink))
					return;
				
			    Hyperlink link = (Hyperlink)e.getSource();
			    EngineTask task = (EngineTask)link.getData();
			    handleTask(task);
			} 		
		});		
	} // buildOutlineTask

	/**
	 * A wizard opens only for tasks that are neither subguide, direct nor inline. Event type 15 is
	 * fired in both cases.
	 */
	protected void handleTask(EngineTask task)
	{
		// In the wizard branch ENTER_TASK is fired before the dialog opens; the page listens to
		// the wizard only until open returns, then detaches and clears activeWizard.
		if (!guide.getImplementationModel().isTaskSubguide(task.getUid())
				&& !guide.getImplementationModel().isTaskDirect(task.getUid())
				&& !guide.getImplementationModel().isTaskInline(task.getUid()))
		{
			FormColors colors = new FormColors(Display.getCurrent());
			activeWizard = new GuideWizard(task);
			activeWizard.addGuideListener(this);
			GuideWizardDialog dialog = new GuideWizardDialog(null, activeWizard, colors);
			// The title image and window title are updated only when the task has an icon.
			if (task.getIcon() != null)
			{
				dialog.setTitleImage(IconProvider.getImage(task.getIcon()));
				dialog.updateWindowTitle();
			}
			fireGuideEvent(new Object[0], IGuideEvent.ENTER_TASK);
			dialog.open();
			activeWizard.removeGuideListener(this);
			activeWizard = null;
		}
		else
			fireGuideEvent(new Object[0], IGuideEvent.ENTER_TASK);
	}
	
	private void buildInlineTask(Composite main, Section section, EngineTask task)
	{
		// One column: the task's view composite on top, the Done button below it.
		main.setLayout(new GridLayout(1, false));	
		AbstractGuideComposite com = null;
		try
		{
			main.setBackground(section.getBackground());
			// getView receives the constructor parameter types and arguments, so the view is built
			// with main as its parent; a ClassNotFoundException is reported and leaves main empty
			// with no button.
			com = (AbstractGuideComposite)task.getView(new Class[]{Composite.class},new Object[]{main});
			com.getParent().setBackground(section.getBackground());
			com.setImplementationModel(task.getImplementationModel());
			com.setObject(task.getTarget());
			GridData grid = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
			com.setLayoutData(grid);
		}
		catch (ClassNotFoundException e1)
		{
			showError(e1.getMessage(), e1);
			return;
		}
		if (com == null)
		{
			showError(Messages.GuidePage_noPageError, null);
			return;	
		}
		
		com.setFocus();
		// Both listeners enable the Done button only while the composite is valid: this one reads
		// isValid(), the last state recorded by fireValidationEvent, while the validation listener
		// uses the event's own flag. Each finds the button through the composite's data, set at
		// the end of this method.
		com.addModificationListener(new ModificationListener()
			{
				public void dataModified(ModificationEvent e)
				{
					if (!(e.getSource() instanceof AbstractGuideComposite))
						return;
					
					AbstractGuideComposite com = (AbstractGuideComposite)e.getSource();
					com.setBackground(((AbstractGuideComposite)e.getSource()).getBackground());
					Button btn = (Button)com.getData();
					if (com.isValid())
					{
						btn.setEnabled(true);
					}
					else
						btn.setEnabled(false);
						 		
				}
			});   
		com.addValidationListener(new ValidationListener() 
			{
		
				/* (non-Javadoc)
				 * @see com.melvatra.connect.common.ui.events.ValidationListener#statusChanged(com.melvatra.connect.common.ui.events.ValidationEvent)
				 */
				public void statusChanged(ValidationEvent e)
				{
					if (!(e.getSource() instanceof AbstractGuideComposite))
						return;
					
					AbstractGuideComposite com = (AbstractGuideComposite)e.getSource();
					com.setBackground(((AbstractGuideComposite)e.getSource()).getBackground());
					Button btn = (Button)com.getData();
					if (e.isValid)
					{
						btn.setEnabled(true);
					}
					else
						btn.setEnabled(false);
				}
				
			});
		
		Button btn = toolkit.createButton(main, Messages.GuidePage_doneBtnTxt, SWT.PUSH);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END);
		// Right aligned with a 60-pixel width hint.
		data.widthHint = 60;
		btn.setLayoutData(data);
		btn.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					if (!(e.getSource() instanceof Button))
						return;
					
					Button btn = (Button)e.getSource();
					// The button's data is {composite, task, section}, set below, so these three
					// casts depend on that order.
					AbstractGuideComposite com = (AbstractGuideComposite)((Object[])btn.getData())[0];
					EngineTask task = (EngineTask)((Object[])btn.getData())[1];
					Section section = (Section)((Object[])btn.getData())[2];
					try
					{
						// On an update failure the error is shown, and the task is not done and
						// stays open with its edits.
						guide.getImplementationModel().updateObject(task.getTargetKey(), com.getWorkingObject());
					}
					catch (ImplementationModelException e1)
					{
						showError(e1.getMessage(), e1);
						return;
					}
					// After a successful update the task uid is sent as DONE and the section
					// collapses.
					fireGuideEvent(task.getUid(), IGuideEvent.DONE);
					section.setExpanded(false);
				}
			});
		// The listeners and handler above rely on these two cross references: the button's data
		// for the composite, task and section, and the composite's data for the button.
		btn.setData(new Object[]{com, task, section});
		com.setData(btn);
	} // buildInlineTask
	
	
	/**
	 * Label title row: an empty image label in the first column and the section in the second.
	 * Non-bold labels take the parent's font, and the section data {label, imageLabel} mirrors the
	 * task layout.
	 */
	private Section buildPageTitle(Composite mainComposite, EngineLabel label)
	{
		Label imageLabel = toolkit.createLabel(mainComposite, ""); //$NON-NLS-1$
		imageLabel.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		Section section = toolkit.createSection(mainComposite, 138);
		section.setText((label.getTitle() != null) ? label.getTitle() : ""); //$NON-NLS-1$
		toolkit.createCompositeSeparator (section);
		section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		if (!label.isBold())
			section.setFont(mainComposite.getFont());
		section.setForeground(toolkit.getColors().getColor("Black")); //$NON-NLS-1$
		section.setData(new Object[]{label, imageLabel});
		return section;
	} // buildPageTitle - label
	
	private Section buildPageTitle(Composite mainComposite, EngineTask task)
	{		
		Label imageLabel = toolkit.createLabel(mainComposite, ""); //$NON-NLS-1$
		imageLabel.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		// Status icon: a check for completed tasks, otherwise a star for mandatory ones, otherwise
		// none; refreshHash applies the same order and adds an error icon.
		if (guide.getImplementationModel().isTaskCompleted(task.getUid()))
		{
			Image image = IconProvider.getImage("icons.actions.check16"); //$NON-NLS-1$
			imageLabel.setImage(image);
		}
		else
			if (task.isMandatory())
			{
				Image image = IconProvider.getImage("icons.general.star16"); //$NON-NLS-1$
				imageLabel.setImage(image);
			}

		Section section = toolkit.createSection(mainComposite, 138);
		
		String title = (task.getTitle() != null) ? task.getTitle() : ""; //$NON-NLS-1$
		section.setText(title);
		section.setToolTipText(title);
		// Help icon beside the title; its data holds the task's topic id for the mouse handler.
		Label labelImage = toolkit.createLabel(section, ""); //$NON-NLS-1$
		labelImage.setToolTipText(Messages.GuidePage_OPEN_HELP);
		labelImage.setData(task.getTopicId());
		labelImage.setCursor(IconProvider.getCursor(SWT.CURSOR_HAND));
		labelImage.addMouseListener(new MouseAdapter()
		{
			public void mouseDown(MouseEvent e)
			{
				if (e == null)
					return;
				// Only the left button opens help. The topic id is prefixed with the solution
				// namespace, so id "x" looks up "com.melvatra.solution.x"; a null or empty id, or
				// one with no context, falls back to the noTopic context.
				if (e.button == 1)
				{
					String topicId = null;
					Object data = ((Label)e.getSource()).getData();
					if (data != null)
						topicId = data.toString();
					IContext context = null;
					if (topicId != null && topicId.length() > 0)
						context = HelpSystem.getContext("com.melvatra.solution." + topicId); //$NON-NLS-1$
					if (context == null)
						context = HelpSystem.getContext("com.melvatra.solution.noTopic"); //$NON-NLS-1$
					PlatformUI.getWorkbench().getHelpSystem().displayHelp(context);	
				}
			}
		});
		// Both branches set the same text client and help image; only the background differs,
		// giving gray, white, gray and so on in build order.
		if (!isGray)
		{
			isGray = true;
			section.setTextClient(labelImage);
			section.setBackground(toolkit.getColors().getColor("Gray"));
			labelImage.setImage(IconProvider.getImage("icons.general.help16")); //$NON-NLS-1$
		}
		else
		{
			isGray = false;
			section.setTextClient(labelImage);
			section.setBackground(toolkit.getColors().getColor("White"));
			labelImage.setImage(IconProvider.getImage("icons.general.help16")); //$NON-NLS-1$
		}
		
		// Non-inline tasks show their description and a blue title; inline tasks keep the colour
		// set earlier.
		if (!task.getImplementationModel().isTaskInline(task.getUid()))
		{
			section.setDescription((task.getDescription() != null) ? task.getDescription() : "");
			section.setForeground(toolkit.getColors().getColor("Blue")); //$NON-NLS-1$  		
		}
				
		section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		section.setFont(mainComposite.getFont());
		// The {task, imageLabel} pair is read back by the expansion listeners and by refreshHash.
		section.setData(new Object[]{task, imageLabel});
		
		ExpansionAdapter expansionAdapter = null;
		// Expandable tasks fire SELECTED when opened and REDRAW_CONTAINER when closed.
		// Non-expandable sections treat every toggle as a click: SELECTED, REDRAW_CONTAINER, then
		// handleTask. Inside both adapters, this is the adapter, so the redraw event carries it as
		// source.
		if (task.getImplementationModel().isTaskExpandable(task.getUid()))
		{
			expansionAdapter = new ExpansionAdapter()
					{
						public void expansionStateChanged(ExpansionEvent e)
						{
			    			Section sec = (Section)e.getSource();
			    			if (sec.isExpanded())
			    			{
			    				sec.setForeground(toolkit.getColors().getColor("Purple")); //$NON-NLS-1$
			    				EngineTask task = (EngineTask)((Object[])sec.getData())[0];
			    				fireGuideEvent(task.getUid(), IGuideEvent.SELECTED);
			    			}
			    			else fireGuideEvent(this, REDRAW_CONTAINER);
			    			
						}
					};
		}
		else
			expansionAdapter = new ExpansionAdapter()
			{
				public void expansionStateChanged(ExpansionEvent e)
				{
	    			Section sec = (Section)e.getSource();
	    			sec.setForeground(toolkit.getColors().getColor("Purple")); //$NON-NLS-1$
	    			EngineTask task = (EngineTask)((Object[])sec.getData())[0];
					fireGuideEvent(task.getUid(), IGuideEvent.SELECTED);
					fireGuideEvent(this, REDRAW_CONTAINER);
					handleTask(task);
				}
			};
		section.addExpansionListener(expansionAdapter);
		// Disabled tasks are greyed, cannot be toggled and hide their status icon until refresh
		// enables them.
		if (!guide.getImplementationModel().isTaskEnabled(task.getUid()))
		{
			section.setEnabled(false);
			imageLabel.setVisible(false);
			section.setForeground(toolkit.getColors().getColor("Light gray")); //$NON-NLS-1$
		}
		return section;
	} // buildPageTitle - task
	
	public void setFocus()
	{
	}
	
	/**
	 * Called when the user requests a save.
	 */
	public void doSave()
	{
	} // doSave

	/**
	 * An undrawn task gets its content built and is then treated like a drawn one: an expandable
	 * section is opened, listeners are asked to redraw, and a non-expandable task goes to
	 * handleTask. The move from notDrawnHash to drawnHash happens only after handleTask returns.
	 */
	public void showTask(EngineTask task)
	{
		Object[] hashObject = (Object[])notDrawnHash.get(task.getUid());
		if (hashObject == null)
		{
			// Already drawn, so the content is not rebuilt.
			hashObject = (Object[])drawnHash.get(task.getUid());
			Section section = (Section)hashObject[0];
			if (!section.isExpanded() && task.isExpandable())
				section.setExpanded(true);
			fireGuideEvent(this, REDRAW_CONTAINER);
			if (!task.isExpandable())
				handleTask(task);
			return;
		}
		Section section = (Section)hashObject[0];
		Composite com = buildSectionContent(section, task);
		section.setClient(com);
		if (!section.isExpanded() && task.isExpandable())
			section.setExpanded(true);
		fireGuideEvent(this, REDRAW_CONTAINER);
		if (!task.isExpandable())
			handleTask(task);
		drawnHash.put(task.getUid(), new Object[]{section, task});
		notDrawnHash.remove(task.getUid());
	}

	/**
	 * Steps reach the wizard only while handleTask has one open; otherwise they are dropped.
	 */
	public void showStep(EngineStep step)
	{
		if (activeWizard != null)
			activeWizard.showStep(step);
	}

	public void showQuickFix(EngineQuickFix fix)
	{
		AbstractGuideAction action = null;
		try
		{
			// The quick fix class is created through its no-argument constructor; if creation
			// fails the error is shown and nothing runs.
			action = (AbstractGuideAction)fix.getQuickFixClass().newInstance();
		}
		catch (InstantiationException e)
		{
			showError(e.getMessage(), e);
		}
		catch (IllegalAccessException e)
		{
			showError(e.getMessage(), e);
		}
		if (action == null)
			return;
		// The action gets the fix's object and runs, and QUICK_FIX_DONE is fired afterwards.
		action.setWorkingObject(fix.getObject());
		action.run();
		fireGuideEvent(this, IGuideEvent.QUICK_FIX_DONE);
	}

	public void refresh(EngineRefresh refresh)
	{
		HashSet completedTasks = refresh.getCompletedTasks();
		HashSet enabledTasks = refresh.getEnabledTasks();
		HashMap erroneousTasks = refresh.getErroneousTasks();
		
		// Undrawn sections are refreshed without the purple colour, drawn ones with it; one
		// REDRAW_CONTAINER follows both passes.
		refreshHash(notDrawnHash, enabledTasks, completedTasks, erroneousTasks, false);
		refreshHash(drawnHash, enabledTasks, completedTasks, erroneousTasks, true);
		fireGuideEvent(this, REDRAW_CONTAINER);
	}
	
	private void refreshHash(Hashtable hash, HashSet enabledTasks, HashSet completedTasks, HashMap erroneousTasks, boolean color)
	{
		Enumeration keys = hash.keys();
		while (keys.hasMoreElements())
		{
			String taskId = (String)keys.nextElement();
			Section taskSection = (Section)((Object[])hash.get(taskId))[0];
			Label imageLabel = (Label)((Object[])taskSection.getData())[1];
			EngineTask task = (EngineTask)((Object[])taskSection.getData())[0];
			// Enabled sections get black for inline tasks and blue for others, replaced by purple
			// when color is true; disabled ones are greyed with the icon hidden.
			if (enabledTasks.contains(taskId))
			{
				taskSection.setEnabled(true);
				imageLabel.setVisible(true);
				Color col = null;
				if (task.getImplementationModel().isTaskInline(task.getUid()))
					col = toolkit.getColors().getColor("Black");
				else
					col = toolkit.getColors().getColor("Blue");
				if (color)
					col = toolkit.getColors().getColor("Purple");
				taskSection.setForeground(col);
			}
			else
			{
				taskSection.setEnabled(false);
				imageLabel.setVisible(false);
				taskSection.setForeground(toolkit.getColors().getColor("Light gray"));
			}
			
			// Icon order: completed check, then the error icon with its non-empty message as
			// tooltip, then the mandatory star, else no image.
			if (completedTasks.contains(taskId))
			{
				Image image = IconProvider.getImage("icons.actions.check16"); //$NON-NLS-1$
				imageLabel.setImage(image);
			}
			else if (erroneousTasks.containsKey(taskId))
			{
				Image image = IconProvider.getImage("icons.objects.error_tsk"); //$NON-NLS-1$
				imageLabel.setImage(image);
				String tooltip = (String)erroneousTasks.get(taskId);
				if (tooltip != null && !tooltip.equals(""))
					imageLabel.setToolTipText(tooltip);
			}
			else if (task.isMandatory())
			{
				Image image = IconProvider.getImage("icons.general.star16"); //$NON-NLS-1$
				imageLabel.setImage(image);
			}
			else imageLabel.setImage(null);
		}
	}
	
	/**
	 * Passes wizard events on to this page's listeners with their original source and type,
	 * subject to the same notification mode check.
	 */
	public void userRequest(IGuideEvent event)
	{
		fireGuideEvent(event.getSource(), event.getType());
	}
	
	public void performFinish() {}
}
