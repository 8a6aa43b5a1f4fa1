package com.melvatra.connect.common.ui;

import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Stand-in for the common plug-in's icon provider. A key
 * <code>icons.&lt;folder&gt;.&lt;name&gt;</code> names the bundle file
 * <code>icons/&lt;folder&gt;/&lt;name&gt;.png</code>. Images are shared through
 * the JFace image registry and must not be disposed by callers.
 */
public class IconProvider
{
	private static final String PREFIX = "icons."; //$NON-NLS-1$

	/**
	 * @return the descriptor of the key's icon, or null when the key is empty,
	 * malformed or has no icon file.
	 */
	public static ImageDescriptor getImageDescriptor(String key)
	{
		if (key == null || !key.startsWith(PREFIX))
			return null;
		ImageRegistry registry = JFaceResources.getImageRegistry();
		ImageDescriptor descriptor = registry.getDescriptor(key);
		if (descriptor != null)
			return descriptor;
		int dot = key.indexOf('.', PREFIX.length());
		if (dot < 0)
			return null;
		URL url = IconProvider.class.getResource("/icons/" + key.substring(PREFIX.length(), dot) + "/" + key.substring(dot + 1) + ".png"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (url == null)
			return null;
		registry.put(key, ImageDescriptor.createFromURL(url));
		return registry.getDescriptor(key);
	}

	/**
	 * @return the shared image of the key's icon, or null when there is none.
	 */
	public static Image getImage(String key)
	{
		if (getImageDescriptor(key) == null)
			return null;
		return JFaceResources.getImageRegistry().get(key);
	}

	/**
	 * @param swtCursorId an SWT.CURSOR_* constant.
	 * @return the display's shared system cursor, or null for an unknown id.
	 */
	public static Cursor getCursor(int swtCursorId)
	{
		return Display.getCurrent().getSystemCursor(swtCursorId);
	}
}
