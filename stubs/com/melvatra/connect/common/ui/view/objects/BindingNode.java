package com.melvatra.connect.common.ui.view.objects;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Binding;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.project.Xfile;
import com.melvatra.connect.common.infrastructure.plugin.CommonPlugin;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceException;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceManager;
import com.melvatra.connect.common.ui.UIException;
import com.melvatra.connect.common.ui.view.ITreeNode;
import com.melvatra.connect.common.ui.view.PathTreeNode;

import java.io.File;

import org.eclipse.core.runtime.IStatus;

/**
 * Stand-in for the common plug-in's node of a binding. A binding is the
 * folder <code>&lt;machine&gt;/bindings/&lt;name&gt;</code> (its node path),
 * which holds the binding's file <code>&lt;name&gt;&lt;extension&gt;</code>
 * (descriptor 10, the node's path) and the folders of its datasources.
 */
public class BindingNode extends PathTreeNode
{
	/** The folder of a machine's bindings. */
	static final String BINDINGS = "bindings"; //$NON-NLS-1$

	private Binding binding;

	/**
	 * @param path the workspace path of the binding's file.
	 */
	public BindingNode(String path, ITreeNode parent)
	{
		super(path, parent, "icons.objects.binding16"); //$NON-NLS-1$
	}

	/** @return the workspace path of the binding's folder. */
	public static String getFolderPath(String machineName, String bindingName)
	{
		return MachineNode.getObjectPath(machineName) + File.separator + BINDINGS + File.separator + bindingName;
	}

	/**
	 * @param nodePath the workspace path of a binding's folder.
	 * @return the workspace path of the binding's file.
	 */
	public static String getObjectPath(String nodePath)
	{
		return nodePath + File.separator + new File(nodePath).getName() + getExtension();
	}

	private static String getExtension()
	{
		return ((Xfile)WorkspaceManager.getDescriptor(10)).getExtName();
	}

	protected String getFileExtension()
	{
		return getExtension();
	}

	/** @return the workspace path of the binding's folder. */
	public String getNodePath()
	{
		return getPath().substring(0, getPath().lastIndexOf(File.separatorChar));
	}

	/**
	 * @return the binding, read from the workspace on first use; null when it
	 * cannot be read, which is logged.
	 */
	public Binding getBinding()
	{
		if (binding == null)
		{
			try
			{
				reloadBinding();
			}
			catch (UIException e)
			{
				CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			}
		}
		return binding;
	}

	/**
	 * Reads the binding from the workspace again.
	 * @throws UIException when it cannot be read.
	 */
	public Binding reloadBinding() throws UIException
	{
		try
		{
			binding = (Binding)WorkspaceManager.getObject(getPath());
		}
		catch (WorkspaceException e)
		{
			throw new UIException(e);
		}
		return binding;
	}
}
