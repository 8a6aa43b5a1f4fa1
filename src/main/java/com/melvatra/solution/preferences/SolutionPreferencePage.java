/*
 * Preference page for how a table's owner and name are joined. A read-only combo offers "." or
 * "_", and a label beside it shows a sample full name for the current choice. createContents fills
 * the combo from the stored value, performDefaults resets it to "_", and performOk saves the
 * choice as a one-element string array under PREFERENCE_PAGE_ID in CommonPlugin. The static
 * getters read that array back for other code and fall back to "_" when nothing usable is stored.
 */
package com.melvatra.solution.preferences;

import com.melvatra.connect.common.infrastructure.plugin.CommonPlugin;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class SolutionPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage{

	private Label sampleLabel = null;

	public static final String PREFERENCE_PAGE_ID = "com.melvatra.connect.ui.SolutionPreferencePage";

	public static final int DEFAULT_TABLE_OWNER_SEPARATOR = 0;

	/**
	 * An index into the stored string array, not a preference key; PROP_ADVANCED_STUDIO_ADMIN
	 * names the next slot.
	 */
	public static final int PROP_TABLE_OWNER_SEPARATOR = 0;
	
	public static final int PROP_ADVANCED_STUDIO_ADMIN = 1;

	private Combo tableOwnerSeparatorCombo = null;

	public SolutionPreferencePage() {
		super();
	}

	public SolutionPreferencePage(String title) {
		super(title);
	}

	public SolutionPreferencePage(String title, ImageDescriptor image) {
		super(title, image);
	}

	
	/**
	 * Resets only the widgets to the "_" choice and its sample; nothing is stored until performOk
	 * runs.
	 */
	protected void performDefaults(){
		tableOwnerSeparatorCombo.setText("_");
		sampleLabel.setText(Messages.SolutionPreferencePage_ownerUnderTable);	
		super.performDefaults();
	}
	protected Control createContents(Composite parent) {
		final Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayout(new GridLayout());

		Group group = new Group(composite, SWT.NONE);

		group
				.setText(Messages.SolutionPreferencePage_solutionPreferences);
		group.setLayout(new GridLayout());
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		GridLayout gl = new GridLayout();
		gl.numColumns = 2;
		group.setLayout(gl);

		final Label label = new Label(group, SWT.NONE);
		label.setText(Messages.SolutionPreferencePage_tableOwnerSeperator);

		tableOwnerSeparatorCombo = new Combo(group, SWT.READ_ONLY);
		tableOwnerSeparatorCombo.add(".");
		tableOwnerSeparatorCombo.add("_");

		// The combo starts on the stored separator, or on "_" when getValue finds nothing usable.
		tableOwnerSeparatorCombo.setText(getValue(PROP_TABLE_OWNER_SEPARATOR));


		final Label sampleLabelTxt = new Label(group, SWT.NONE);
		sampleLabelTxt
				.setText(Messages.SolutionPreferencePage_sampleCompleteName);

		 final String dotConcat = Messages.SolutionPreferencePage_ownerDotTable;
		 final String underConcat = Messages.SolutionPreferencePage_ownerUnderTable;
		
		
		// A "." choice shows the dot sample; any other text, which here can only be "_", shows the
		// underscore sample. The listener below makes the same choice on each later selection.
		sampleLabel = new Label(group, SWT.NONE);
		if(tableOwnerSeparatorCombo.getText().equals(".")){
			sampleLabel
			.setText(dotConcat);	
		}else{
			sampleLabel
			.setText(underConcat);	
		}

		tableOwnerSeparatorCombo.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				if(tableOwnerSeparatorCombo.getText().equals(".")){
					sampleLabel
					.setText(dotConcat);	
				}else{
					sampleLabel
					.setText(underConcat);	
				}
			}
			
		});
		
		return composite;
	}

	public void init(IWorkbench workbench) {
		setPreferenceStore(CommonPlugin.getInstance().getPreferenceStore());
	}

	@Override
	public boolean performOk() {
		// Saved as a one-element array, so index PROP_TABLE_OWNER_SEPARATOR (0) holds the
		// separator.
		String[] values = {tableOwnerSeparatorCombo.getText()};
		CommonPlugin.getInstance().setPreference(PREFERENCE_PAGE_ID,values);
		return super.performOk();
	}

	protected boolean validOk() {
		setMessage(null, IMessageProvider.NONE);
		setTitle(Messages.SolutionPreferencePage_solution);
		return true;
	}

	/**
	 * Returns the stored array's entry at id. A missing array or an index past its end ends in the
	 * catch and yields "_", e.g. getValue(1) after performOk has saved only one value.
	 */
	public static String getValue(int id) {
		String value = "_";
		String[] values = CommonPlugin.getInstance().getPreference(
				PREFERENCE_PAGE_ID);

		try {
			value = values[id];
		} catch (Exception e) {
			value = "_";
		}

		return value;
	}

	/**
	 * Unlike getValue there is no fallback: a missing default array or an id past its end throws.
	 */
	public static String getDefaultValue(int id) {
		String[] values = CommonPlugin.getInstance().getDefaultPreference(
				PREFERENCE_PAGE_ID);

		return values[id];
	}

	/**
	 * Returns the first character of getValue(id), so "." gives '.'; a null or empty stored entry
	 * throws a RuntimeException naming the page id and index.
	 */
	public static char getCharValue(int id) {
		String value = getValue(id);
		if (value != null) {
			if (value.length() <= 0)
				throw new RuntimeException("Value is missing : " + PREFERENCE_PAGE_ID
						+ " " + id);
		} else {
			throw new RuntimeException("Value is missing : " + PREFERENCE_PAGE_ID
					+ " " + id);
		}

		return value.toCharArray()[0];
	}

}
