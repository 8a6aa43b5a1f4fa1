package com.melvatra.solution.modify;

import com.melvatra.connect.common.ui.UIUtil;
import com.melvatra.connect.common.ui.events.ModificationEvent;
import com.melvatra.connect.common.ui.events.ModificationListener;

import java.util.HashSet;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Abstract group with an editable machine-name combo and a read-only platform combo. Subclasses
 * supply the name lists and the type-to-name mapping. Listeners receive NAME_EVENT or
 * PLATFORM_EVENT as the event source.
 */
public abstract class NamePlatformGroup extends Composite
{
	public static final String NAME_EVENT = "Name";
	public static final String PLATFORM_EVENT = "Platform";
	
	private Vector _listeners = new Vector();
	private boolean _doEvents = true;
	
	private Combo nameCombo = null;
	private Combo platformCombo = null;
	private Composite group;
	private Label lblName;
	private Label lblPlatform;
	
	private HashSet m_platforms = new HashSet();
    
	public NamePlatformGroup(Composite parent , String title){
	    super(parent, SWT.NONE);
	    this.setLayout(new GridLayout(1, false));
	    FormToolkit toolkit = UIUtil.getToolkit();
		
		
		group = UIUtil.createSection(this , title , null , null,null , true, null);
		
		
		lblName = toolkit.createLabel(group,Messages.getString("NamePlatformGroup.NAME")); 
		nameCombo = new Combo(group , SWT.NONE);
		nameCombo.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e){
				// The removeAll and setText calls below can raise modify events. Turning _doEvents
				// off keeps this refill from notifying listeners as if the user had edited the
				// name.
				_doEvents = false;
				String oldText = nameCombo.getText();
				nameCombo.removeAll();
				// getMachineNames() is called twice per pass, so a subclass should return quickly.
				// A null array throws here, unlike the platform list.
				for(int i=0 ; i < getMachineNames().length ; i++)
					nameCombo.add(getMachineNames()[i]);
				
				// removeAll clears the text, so the typed value is put back. Being editable, the
				// combo may hold a name that is not in the list.
				nameCombo.setText(oldText);
				_doEvents = true;
			}
		});
		nameCombo.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e){
				fireModificationEvent(NAME_EVENT);
			}
		});
		nameCombo.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				fireModificationEvent(NAME_EVENT);
			}
		});
		GridData data = new GridData();
		data.widthHint = 120;
		nameCombo.setLayoutData(data);
		lblPlatform = toolkit.createLabel(group, Messages.getString("NamePlatformGroup.PLATFORM"));
		platformCombo = new Combo(group , SWT.READ_ONLY);
		platformCombo.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e){
				fillPlatformCombo();
			}
		});
		platformCombo.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				fireModificationEvent(PLATFORM_EVENT);
			}
		});
		data = new GridData();
		data.widthHint = 129;
		platformCombo.setLayoutData(data);

		UIUtil.adaptComposite(this);
	}

	
	/**
	 * Sets the enabled state of the controls in the group.
	 */
	public void setDisplayGray(boolean isEnable){
		group.setEnabled(isEnable);
		lblName.setEnabled(isEnable);
		lblPlatform.setEnabled(isEnable);
		nameCombo.setEnabled(isEnable);
		platformCombo.setEnabled(isEnable);
	}
	
	
	
	private void fillPlatformCombo(){
		_doEvents = false;
		String oldText = platformCombo.getText();
		platformCombo.removeAll();
		
		String[] platforms = getPlatformsNames();
		// Null means no platforms. Events are turned back on before returning, and the old text is
		// not restored.
		if (platforms == null){
			_doEvents = true;
			return;
		}
		
		for(int i = 0 ; i < platforms.length ; i++)
			platformCombo.add(platforms[i]);
		UIUtil.sort(platformCombo , true);
		// On a read-only combo this only takes effect when oldText matches one of the new items.
		platformCombo.setText(oldText);
		_doEvents = true;
	}
	
	/**
	 * Returns the platform names or null if no platforms are available
	 */
	protected abstract String[] getPlatformsNames();
	
	/**
	 * Returns the machine names
	 */
	protected abstract String[] getMachineNames();
	
	
	public String getMachineName(){
		return nameCombo.getText();
	}
	
	public String getPlatform(){
		return platformCombo.getText();
	}
	
	
	/**
	 * Sets the machine name shown in the name combo
	 * @param name
	 */
	public void setName(String name){
		if (name == null) return;
		this.nameCombo.setText(name);
	}
	
	/**
	 * used to fill the container with exisiting platform
	 * in guide mode we get the platform type only using it we convert it to platform name
	 * 
	 *
	 */
	public void setPlatform(String name){
		// Fill lazily so a platform can be set before the combo has ever had focus.
		if (this.platformCombo.getItemCount() == 0){
			fillPlatformCombo();
		}
		
		if (name == null) return;
		
		//server add its own names that must be handled in guide mode
		if (this.platformCombo.indexOf(name) != -1)
    		this.platformCombo.select(platformCombo.indexOf(name));
		else {
			//guide case they show the types, we must process them
			String platform = getPlatformByType(name);
			// The name may be a platform type rather than a display name, so map it through the
			// subclass before falling back to the raw text.
			if (platform != null && this.platformCombo.indexOf(platform) != -1)
				this.platformCombo.select(platformCombo.indexOf(getPlatformByType(name)));
			else
				platformCombo.setText(name);
		}
		
		/*only one platform available, select it*/
		if (this.platformCombo.getItemCount() == 1)
			this.platformCombo.select(0);

	}
	
	/**
	 * Returns the platform name for the given platform type (internal name)
	 * @param type
	 */
	public abstract String getPlatformByType(String type);

	/**
	 * Adds a listener to this object.
	 * @param l 	The listener.
	 */
	public final void addModificationListener(ModificationListener l){
		// Duplicates are ignored, so each listener is notified once per event.
		if (!_listeners.contains(l))
			_listeners.add(l);
	}
	
	/**
	 * Removes a listener from this object.
	 * @param l 	The listener.
	 */
	public final void removeModificationListener(ModificationListener l){
		_listeners.remove(l);
	}
	
	/**
	 * Notification message for all listeners.
	 */
	protected final void fireModificationEvent(Object source){
		
		// Off while a combo is being refilled, or after setDoEvent(false).
		if (!_doEvents)
			return;
		
		ModificationEvent e = new ModificationEvent(source);
		// Entries that are not ModificationListener are skipped.
		for(int cnt = 0 ; cnt < _listeners.size() ; cnt++){
			Object l = _listeners.get(cnt);
			if (l instanceof ModificationListener){
				((ModificationListener)l).dataModified(e);
			}
		}
	}
    /**
     * A caller that turns events off must turn them back on. Either focus handler also resets the
     * flag to true.
     */
    public void setDoEvent(boolean doEvents){
    	_doEvents = doEvents;
    }


    /**
     * Returns the live set, not a copy. It is separate from the platform combo contents.
     */
    public HashSet getPlatforms()
    {
        return m_platforms;
    }


    /**
     * names must not be null. The set is replaced, and duplicate names collapse to one entry.
     */
    public void setPlatforms(String[] names)
    {
        m_platforms.clear();
        for (int i=0;i<names.length;i++){
            m_platforms.add(names[i]);        
        }
    }

}
