package com.melvatra.connect.common.ui.view.objects;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.project.Xfile;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceException;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceManager;
import com.melvatra.connect.common.ui.UIException;
import com.melvatra.connect.common.ui.view.ITreeNode;
import com.melvatra.connect.common.ui.view.PathTreeNode;
import com.melvatra.connect.common.ui.view.TreeNode;

import java.io.File;
import java.util.List;
import java.util.Vector;

/**
 * Stand-in for the common plug-in's node of a studio machine, whose content
 * is the machine's name. A machine is the workspace folder
 * <code>/&lt;name&gt;</code>; its children are read from the workspace:
 * its bindings (BindingNode), daemons (DaemonNode) and adapter definitions
 * (AdapterDefNode).
 */
public class MachineNode extends TreeNode
{
	public MachineNode(String machineName, ITreeNode parent)
	{
		super(machineName, parent);
	}

	/** @return the workspace path of the machine's folder. */
	public static String getObjectPath(String machineName)
	{
		return File.separator + machineName;
	}

	public String getNodeName()
	{
		return (String)getContent();
	}

	public String getUniqueID()
	{
		return getObjectPath(getNodeName());
	}

	/**
	 * @return the machine's bindings, daemons and adapter definitions, in that
	 * order.
	 * @throws UIException when the workspace cannot be read.
	 */
	public List getChildren() throws UIException
	{
		String path = getObjectPath(getNodeName());
		List children = new Vector();
		try
		{
			List members = WorkspaceManager.getMembers(path + File.separator + BindingNode.BINDINGS, 46);
			for (int i = 0; i < members.size(); i++)
				children.add(new BindingNode(BindingNode.getObjectPath((String)members.get(i)), this));
			members = WorkspaceManager.getMembers(path + File.separator + DaemonNode.DAEMONS, 12);
			for (int i = 0; i < members.size(); i++)
				children.add(new DaemonNode((String)members.get(i), this));
			members = WorkspaceManager.getMembers(path + File.separator + AdapterNode.getFolderName(), 46);
			for (int i = 0; i < members.size(); i++)
				children.add(new AdapterDefNode((String)members.get(i) + File.separator + AdapterDefNode.getFileName(), this));
		}
		catch (WorkspaceException e)
		{
			throw new UIException(e);
		}
		return children;
	}

	/**
	 * Node of an adapter definition: the definition's file (descriptor 41) in
	 * a folder named after the definition, under the machine's adapter
	 * definitions folder.
	 */
	public static class AdapterDefNode extends PathTreeNode
	{
		/**
		 * @param path the workspace path of the definition's file.
		 */
		public AdapterDefNode(String path, ITreeNode parent)
		{
			super(path, parent, "icons.objects.adapter16"); //$NON-NLS-1$
		}

		static String getFileName()
		{
			Xfile file = (Xfile)WorkspaceManager.getDescriptor(41);
			return file.getName() + file.getExtName();
		}

		protected String getFileExtension()
		{
			return ((Xfile)WorkspaceManager.getDescriptor(41)).getExtName();
		}

		/** @return the definition's name, the name of its folder. */
		public String getNodeName()
		{
			return new File(getNodePath()).getName();
		}

		/** @return the workspace path of the definition's folder. */
		public String getNodePath()
		{
			return getPath().substring(0, getPath().lastIndexOf(File.separatorChar));
		}
	}
}
