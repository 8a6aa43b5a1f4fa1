/*
 * Guide page for choosing a script file. Two wrapped labels explain the step, a read-only styled
 * text area sits below them, and a location field with a Browse button shows the chosen path.
 * onBrowse opens a file dialog filtered to *.txt, stores the chosen path in scriptFilePath and
 * copies it into pathTxt.
 */
package com.melvatra.solution.tasks.cdc.pages;

import com.melvatra.connect.common.ui.UIUtil;
import com.melvatra.connect.common.ui.components.StyledTextEx;
import com.melvatra.guide.objects.IImplementationModel;
import com.melvatra.solution.guide.ui.AbstractGuideComposite;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class EnableCDCOnDBPage extends AbstractGuideComposite {

	private StyledTextEx contentViewer = null;

    private Button browseBtn;

	/**
	 * Set only by onBrowse; typing into pathTxt does not change it, since the modify listener
	 * below does nothing.
	 */
	private String scriptFilePath;

	private Text pathTxt;
	
	public EnableCDCOnDBPage(Composite parent) {
		super(parent);

		buildPage();
	}

	private void buildPage() {

		this.setLayout(new GridLayout());
		this.setLayoutData(new GridData(GridData.FILL_BOTH));

		FormToolkit toolkit = UIUtil.getToolkit();
		
		Composite client = toolkit.createComposite(this, SWT.WRAP);
		GridLayout layout = new GridLayout(1, false);
		layout.verticalSpacing=10;
		client.setLayout(layout);
		client.setLayoutData(new GridData(GridData.FILL_BOTH));

		toolkit
		.createLabel(client,
				Messages.getString("EnableCDCOnDBPage.scriptTxt1"),SWT.WRAP);
		
		toolkit
		.createLabel(client,
				Messages.getString("EnableCDCOnDBPage.scriptTxt2"),SWT.WRAP);
		
		// Word-wrapped and not editable, so it only displays text.
		contentViewer = new StyledTextEx(client, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.WRAP | SWT.MULTI, false);
		GridData viewerGD = new GridData(GridData.FILL_BOTH);
		viewerGD.verticalSpan=15;
		contentViewer.setLayoutData(viewerGD);
		contentViewer.setWordWrap(true);
		contentViewer.setEditable(false);

		Composite buttons = toolkit.createComposite(client, SWT.WRAP);
		// Three columns: the location label, the path field, which takes the spare width, and the
		// Browse button.
		buttons.setLayout(new GridLayout(3, false));
		GridData buttonsGD = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		buttons.setLayoutData(buttonsGD);

		toolkit
			.createLabel(buttons, Messages.getString("EnableCDCOnDBPage.location"));
	
		pathTxt = toolkit.createText(buttons, "",SWT.BORDER);
		pathTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		pathTxt.addModifyListener(new ModifyListener(){

			public void modifyText(ModifyEvent e) {
				
			}
			
		});
		
		browseBtn = new Button(buttons, SWT.PUSH);
		browseBtn.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		browseBtn.setText(Messages
				.getString("EnableCDCOnDBPage.browseBtn"));
		browseBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				onBrowse();
			}
		});

	}

	protected void onBrowse() {
		FileDialog fileDialog = new FileDialog(getShell(), SWT.OPEN);
		String[] ext = new String[1];
		ext[0] = "*.txt";
		
		fileDialog.setFilterExtensions(ext);
		// A null result means the dialog was cancelled, so the stored path stays as it was.
		if(fileDialog.open()==null)
			return;
		// Joins the dialog's folder and file name, then adds ".txt" if the path has no ".txt"
		// anywhere in it; e.g. folder /scripts and name enable give /scripts/enable.txt, while
		// a.txt.sql is kept as is because lastIndexOf still finds ".txt".
		scriptFilePath = fileDialog.getFilterPath()+ File.separator + fileDialog.getFileName();
		if(scriptFilePath.lastIndexOf(".txt")<0){
			scriptFilePath +=".txt"; 
		}
		pathTxt.setText(scriptFilePath);
	}

		
	public void setObject(Object workingObject) {
		
	}

	public boolean validate() {
		return false;
	}

	public Object getWorkingObject() {
		return null;
	}

	public Object[] getControlArguments() {
		return null;
	}

	public void setImplementationModel(IImplementationModel iModel) {
	}

}
