package com.melvatra.connect.common.ui.view;

import com.melvatra.connect.common.infrastructure.plugin.CommonPlugin;
import com.melvatra.connect.common.ui.UIException;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.widgets.Display;

/**
 * Stand-in for the common plug-in's tree content provider over ITreeNodes.
 * The roots are the current elements of a live list, whatever the viewer's
 * input; a subclass may change each node's children in tuneContent.
 */
public class TreeContentProvider implements ITreeContentProvider
{
	private List roots;
	private boolean showFolders;

	/** Nodes asked for their children show their folders. */
	public TreeContentProvider(List roots)
	{
		this(roots, true);
	}

	/**
	 * @param showFolders whether the nodes list their children under folder
	 * nodes (see TreeNode.getShowFolders) or directly.
	 */
	public TreeContentProvider(List roots, boolean showFolders)
	{
		this.roots = roots;
		this.showFolders = showFolders;
	}

	public Object[] getElements(Object inputElement)
	{
		return roots.toArray();
	}

	/**
	 * A node whose children cannot be read shows none; the error is logged
	 * and shown to the user.
	 */
	public Object[] getChildren(Object parentElement)
	{
		ITreeNode node = (ITreeNode)parentElement;
		if (node instanceof TreeNode)
			((TreeNode)node).setShowFolders(showFolders);
		try
		{
			return tuneContent(node, node.getChildren()).toArray();
		}
		catch (UIException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			if (Display.getCurrent() != null)
				MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error", e.getMessage()); //$NON-NLS-1$
			return new Object[0];
		}
	}

	public Object getParent(Object element)
	{
		return ((ITreeNode)element).getParent();
	}

	public boolean hasChildren(Object element)
	{
		return ((ITreeNode)element).hasChildren();
	}

	/**
	 * @return the children shown under the parent; all of them unless a
	 * subclass says otherwise.
	 */
	protected List tuneContent(ITreeNode parent, List children)
	{
		return children;
	}
}
