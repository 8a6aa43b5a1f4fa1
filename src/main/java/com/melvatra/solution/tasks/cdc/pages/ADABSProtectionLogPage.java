/*
 * Guide page for editing an ordered list of protection log dataset names. setObject copies the
 * names from a ProtectionLogs object into plogList, the list of PLogNode rows the table shows. The
 * add, remove, up and down buttons and in-place cell editing change that list and refresh the
 * table, and getWorkingObject writes the names back into the same ProtectionLogs in the order
 * shown. setObject has to run before getWorkingObject, since protectionLogs is set only there.
 */
package com.melvatra.solution.tasks.cdc.pages;

import com.melvatra.connect.common.ui.UIUtil;
import com.melvatra.connect.common.ui.part.TableViewer;
import com.melvatra.connect.common.ui.view.TableLabelProvider;
import com.melvatra.connect.common.ui.view.TableTreeNode;
import com.melvatra.connect.common.ui.view.TreeContentProvider;
import com.melvatra.guide.objects.IImplementationModel;
import com.melvatra.solution.guide.ui.AbstractGuideComposite;
import com.melvatra.solution.model.objects.protectionlogs.ProtectionLogs;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class ADABSProtectionLogPage extends AbstractGuideComposite {

	private TableViewer viewer = null;
	private Button upBtn = null;
	private Button downBtn = null;
	private Button addBtn = null;
	private Button removeBtn = null;
	
	/**
	 * Backing list shared by the content provider and every button handler; each change to it is
	 * followed by viewer.refresh() so the table catches up.
	 */
	private ArrayList plogList = new ArrayList();

	private ProtectionLogs protectionLogs = null;

	public ADABSProtectionLogPage(Composite parent) {
		super(parent);
		buildPage();
	}

	private void buildPage() {
		this.setLayout(new GridLayout());
		this.setLayoutData(new GridData(GridData.FILL_BOTH));

		FormToolkit toolkit = UIUtil.getToolkit();
		Section section = toolkit.createSection(this, Section.DESCRIPTION);
		section
				.setText(Messages.getString("ADABSProtectionLogPage.ProtectionLogsDatasetName"));
		toolkit.createCompositeSeparator(section);
		Composite client = toolkit.createComposite(section, SWT.WRAP);
		GridLayout layout = new GridLayout(4, false);
		client.setLayout(layout);
		client.setLayoutData(new GridData(GridData.FILL_BOTH));
		section.setClient(client);

		Label label = toolkit
				.createLabel(client, Messages.getString("ADABSProtectionLogPage.EnterTheProtectionLogs"));		
		GridData labelGD = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		labelGD.horizontalSpan=4;
		label.setLayoutData(labelGD);
				
		buildTable(client);
		addPlogButtons(client);
	}

	private void addPlogButtons(Composite client) {
		Composite main = new Composite(client,SWT.NONE);
		main.setBackground(client.getBackground());
		main.setLayout(new GridLayout());

		addBtn = new Button(main, SWT.NONE);
		addBtn.setText(Messages
				.getString("ADABSProtectionLogPage.addBtn"));
		GridData data = new GridData();
		data.widthHint = 80;
		addBtn.setLayoutData(data);
		addBtn.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
					// A new row starts with an empty name at the end of the list and is named by
					// editing its cell.
					PLogNode node = new PLogNode("");
					plogList.add(node);
					viewer.refresh();
				}
		});
		
		removeBtn = new Button(main, SWT.NONE);
		removeBtn.setText(Messages
				.getString("ADABSProtectionLogPage.removeBtn"));
		data = new GridData();
		data.widthHint = 80;
		removeBtn.setLayoutData(data);
		removeBtn.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				MessageDialog dlg = new MessageDialog (getShell(), Messages
				.getString("ADABSProtectionLogPage.removeMessageBoxTitle"), null, Messages
				.getString("ADABSProtectionLogPage.removeMessageBoxTxt"), MessageDialog.QUESTION, new String[]{Messages.getString("ADABSProtectionLogPage.yesBtn"),Messages.getString("ADABSProtectionLogPage.noBtn")}, 0); //Yes, No
				// The dialog returns the index of the pressed button. Yes is index 0, which equals
				// Window.OK, so No or closing the dialog keeps the row.
				if(dlg.open() != Window.OK)						
						return;				
				PLogNode node = (PLogNode)viewer.getSelection(PLogNode.class);
				plogList.remove(node);
				viewer.refresh();
			}
		});
		
		upBtn = new Button(main, SWT.NONE);
		upBtn.setText(Messages
				.getString("ADABSProtectionLogPage.upBtn"));
		data = new GridData();
		data.widthHint = 80;
		upBtn.setLayoutData(data);
		upBtn.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				PLogNode node = (PLogNode)viewer.getSelection(PLogNode.class);
				if (node == null)
					return;
				// A row that is not found (-1) or is already first cannot move up.
				int index = plogList.indexOf(node);
				if(index == -1 || index ==0)
					return;
				
				// Swaps the row with the one above it. Removing the higher index first keeps
				// index-1 valid; e.g. [a,b,c] with c selected (index 2) becomes [a,b], then [a],
				// then [a,c], then [a,c,b].
				PLogNode tempNode = (PLogNode)plogList.get(index-1);
				plogList.remove(index);
				plogList.remove(index-1);
				plogList.add(index-1, node);
				plogList.add(index, tempNode);				
				viewer.refresh();
			}
		});
		
		downBtn = new Button(main, SWT.NONE);
		downBtn.setText(Messages
				.getString("ADABSProtectionLogPage.downBtn"));
		data = new GridData();
		data.widthHint = 80;
		downBtn.setLayoutData(data);
		downBtn.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				PLogNode node = (PLogNode)viewer.getSelection(PLogNode.class);
				if (node == null)
					return;
				int index = plogList.indexOf(node);
				if(index == -1 || index ==plogList.size()-1)
					return;
				// Mirror of the up move: with [a,b,c] and a selected (index 0), removing index 1
				// and then 0 leaves [c], and inserting b at 0 and a at 1 gives [b,a,c].
				PLogNode tempNode = (PLogNode)plogList.get(index+1);
				plogList.remove(index+1);
				plogList.remove(index);
				plogList.add(index, tempNode);
				plogList.add(index+1, node);
				viewer.refresh();
			}
		});
	}

	private void buildTable(Composite client) {		
		viewer = new TableViewer(client, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL,
				new String[] { Messages
						.getString("ADABSProtectionLogPage.ProtectionLogsDatasetNameOrdered") });
		GridData data = new GridData(GridData.FILL_BOTH);
		// The table takes three of the client's four columns, leaving the fourth for the button
		// column.
		data.horizontalSpan=3;
		viewer.getControl().setLayoutData(data);
		
		viewer.setContentProvider(new TreeContentProvider(plogList) {
		});
		viewer.setLabelProvider(new TableLabelProvider());

		viewer.setInput(getShell());
		// A row's name is typed in place.
		viewer.setColumnProperties(new String[] { "name" });
		viewer.setCellEditors(new CellEditor[] { new TextCellEditor(viewer.getTable()) });
		viewer.setCellModifier(new ICellModifier() {

			public boolean canModify(Object element, String property) {
				return true;
			}

			// Puts the row's current name into the text editor when editing starts.
			public Object getValue(Object element, String property) {
				return ((PLogNode) element).getContent();
			}

			public void modify(Object element, String property, Object value) {
				// The element handed in is the table item of the row.
				((PLogNode) ((Item) element).getData()).setProperty("content", value);
				viewer.refresh();
			}
		});
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
			
				}
		});
	}

	/**
	 * Lists the names of the protection logs in their order.
	 */
	public void setObject(Object workingObject) {
		// Rebuilds the rows from scratch so no rows from an earlier object remain.
		protectionLogs = (ProtectionLogs) workingObject;
		plogList.clear();
		for (Iterator i = protectionLogs.getNames().iterator(); i.hasNext();)
			plogList.add(new PLogNode(i.next()));
		viewer.refresh();
	}

	public boolean validate() {
		return false;
	}

	/**
	 * Hands back the protection logs with the names listed, in the order shown.
	 */
	public Object getWorkingObject() {
		// The object's own name list is cleared and refilled in place, so the ProtectionLogs given
		// to setObject is changed and returned, not copied.
		protectionLogs.getNames().clear();
		for (Iterator i = plogList.iterator(); i.hasNext();)
			protectionLogs.getNames().add(((PLogNode) i.next()).getContent());
		return protectionLogs;
	}

	public Object[] getControlArguments() {
		return null;
	}

	public void setImplementationModel(IImplementationModel iModel) {
	}

	/**
	 * Table row holding one log name as its content.
	 */
	private class PLogNode extends TableTreeNode {

		protected PLogNode(Object content) {
			super(content, null);
		}

		/**
		 * Only column 0 has a value, the content cast to String; other columns show an empty
		 * string.
		 */
		public String getAttributeValue(int column) {

			switch (column) {

			case 0:
				return (String) getContent();
				
				
			}
			return "";
		}

		/**
		 * Uses the name as the id, so two rows with the same name share an id.
		 */
		public String getUniqueID() {
			return getAttributeValue(0);
		}

	}
}
