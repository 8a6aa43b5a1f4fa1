package com.melvatra.connect.common.ui.components;

import com.melvatra.connect.common.ui.IconProvider;
import com.melvatra.connect.common.ui.UIUtil;
import com.melvatra.connect.common.ui.events.InternalEvent;
import com.melvatra.connect.common.ui.events.InternalEventsListener;
import com.melvatra.connect.common.ui.view.ITreeNode;
import com.melvatra.connect.common.ui.view.ListContentProvider;
import com.melvatra.connect.common.ui.view.TreeContentProvider;
import com.melvatra.connect.common.ui.view.TreeNode;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Stand-in for the common plug-in's object selection composite: a tree of
 * the available nodes, an Add button and the list of the nodes selected so
 * far. A subclass gives the tree's roots, content provider and filter and
 * tells which nodes may be selected; Add calls onAdd. The tree is filled by
 * initialize(). Nodes that cannot be selected are drawn with their light
 * icon when they have one.
 */
public abstract class SelectObjectsComposite extends Composite
{
	private NodesTreeViewer tree;
	private TableViewer list;
	private Button add;
	private Vector selection = new Vector();
	private Vector listeners = new Vector();
	private ITreeNode externalNode;
	private boolean single;

	/**
	 * @param style the composite's style.
	 * @param single whether one node only can be selected at a time.
	 * @param formLook whether the controls get the shared toolkit's look.
	 */
	public SelectObjectsComposite(Composite parent, int style, boolean single, boolean formLook)
	{
		super(parent, style);
		this.single = single;
		setLayout(new GridLayout(3, false));
		if (parent.getLayout() instanceof GridLayout)
			setLayoutData(new GridData(GridData.FILL_BOTH));
		tree = new NodesTreeViewer(this, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | (single ? SWT.SINGLE : SWT.MULTI));
		tree.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		tree.setLabelProvider(new NodeLabelProvider(true));
		tree.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(SelectionChangedEvent event)
			{
				updateControls();
			}
		});
		add = new Button(this, SWT.PUSH);
		add.setText("&Add >"); //$NON-NLS-1$
		add.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				onAdd();
				updateControls();
			}
		});
		list = new TableViewer(this, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		list.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		list.setContentProvider(new ListContentProvider(selection));
		list.setLabelProvider(new NodeLabelProvider(false));
		list.setInput(selection);
		if (formLook)
			UIUtil.adaptComposite(this);
		updateControls();
	}

	/** @return the roots of the tree. */
	protected abstract List getInitialContent();

	/** @return the content provider of the tree. */
	protected abstract TreeContentProvider getTreeContentProvider();

	/** @return whether the node may be put in the selected list. */
	protected abstract boolean isNodeAccepted(ITreeNode node);

	/** @return a filter of the tree's nodes; none by default. */
	protected ViewerFilter getTreeFilter()
	{
		return null;
	}

	/**
	 * Called by Add: by default puts the selected tree nodes in the list and
	 * tells the listeners with an event of type 0.
	 */
	protected void onAdd()
	{
		ITreeNode[] nodes = getTree().getSelection(null);
		if (nodes == null)
			return;
		addManipultaions(nodes);
		addExternalObjectsToList(nodes);
		fireInternalEvent(0);
	}

	/**
	 * (Re)builds the tree from the hooks: content provider, filter and roots.
	 */
	public void initialize()
	{
		tree.setContentProvider(getTreeContentProvider());
		ViewerFilter filter = getTreeFilter();
		tree.setFilters(filter == null ? new ViewerFilter[0] : new ViewerFilter[] {filter});
		tree.setInput(getInitialContent());
		updateControls();
	}

	public NodesTreeViewer getTree()
	{
		return tree;
	}

	/** @return the node Add takes when no tree node is selected, or null. */
	public ITreeNode getExternalNode()
	{
		return externalNode;
	}

	public void setExternalNode(ITreeNode node)
	{
		externalNode = node;
		updateControls();
	}

	/**
	 * Makes room in the list for the nodes about to be added: when only one
	 * node can be selected and one of these is accepted, the list is emptied.
	 */
	protected void addManipultaions(ITreeNode[] nodes)
	{
		if (single && nodes != null && accepts(nodes))
			selection.clear();
	}

	/**
	 * Puts the accepted nodes in the list, each in the place of a listed node equal to it, and
	 * shows it.
	 */
	public void addExternalObjectsToList(ITreeNode[] nodes)
	{
		for (int i = 0; nodes != null && i < nodes.length; i++)
		{
			if (nodes[i] != null && isNodeAccepted(nodes[i]))
			{
				if (selection.contains(nodes[i]))
					selection.set(selection.indexOf(nodes[i]), nodes[i]);
				else
					selection.add(nodes[i]);
			}
		}
		refreshList();
	}

	/**
	 * Puts the nodes that are not listed yet in the list; refreshList shows them.
	 */
	public void addToList(Vector nodes)
	{
		for (Iterator i = nodes.iterator(); i.hasNext();)
		{
			Object node = i.next();
			if (!selection.contains(node))
				selection.add(node);
		}
	}

	/** Empties the list; refreshList shows it. */
	public void clearList()
	{
		selection.clear();
	}

	/** @return the live list of the selected nodes. */
	public List getSelection()
	{
		return selection;
	}

	public boolean isListEmpty()
	{
		return selection.isEmpty();
	}

	public void refreshList()
	{
		list.refresh();
		updateControls();
	}

	public void refreshTree()
	{
		tree.refresh();
	}

	/**
	 * Enables Add while an accepted node is selected in the tree or an
	 * external node is waiting.
	 */
	public void updateControls()
	{
		ITreeNode[] nodes = tree.getSelection(null);
		add.setEnabled(externalNode != null || (nodes != null && accepts(nodes)));
	}

	public void addInternalEventsListener(InternalEventsListener listener)
	{
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	/** Tells the listeners with an event of this type, this being its source. */
	protected void fireInternalEvent(int type)
	{
		InternalEvent e = new InternalEvent(this, type);
		Object[] current = listeners.toArray();
		for (int i = 0; i < current.length; i++)
			((InternalEventsListener)current[i]).eventOccured(e);
	}

	private boolean accepts(ITreeNode[] nodes)
	{
		for (int i = 0; i < nodes.length; i++)
		{
			if (nodes[i] != null && isNodeAccepted(nodes[i]))
				return true;
		}
		return false;
	}

	/**
	 * The tree of the available nodes.
	 */
	public static class NodesTreeViewer extends TreeViewer
	{
		public NodesTreeViewer(Composite parent, int style)
		{
			super(parent, style);
		}

		/**
		 * @param c the class of the nodes wanted; null for all.
		 * @return the selected nodes of the class, or null when there are none.
		 */
		public ITreeNode[] getSelection(Class c)
		{
			Vector nodes = new Vector();
			for (Iterator i = getStructuredSelection().iterator(); i.hasNext();)
			{
				Object element = i.next();
				if (element instanceof ITreeNode && (c == null || c.isInstance(element)))
					nodes.add(element);
			}
			return nodes.isEmpty() ? null : (ITreeNode[])nodes.toArray(new ITreeNode[nodes.size()]);
		}
	}

	/**
	 * Node name and icon; in the tree, the light icon for nodes that cannot
	 * be selected.
	 */
	private class NodeLabelProvider extends LabelProvider
	{
		private boolean inTree;

		NodeLabelProvider(boolean inTree)
		{
			this.inTree = inTree;
		}

		public String getText(Object element)
		{
			return ((ITreeNode)element).getNodeName();
		}

		public Image getImage(Object element)
		{
			ITreeNode node = (ITreeNode)element;
			if (inTree && node instanceof TreeNode && ((TreeNode)node).getLightIconName() != null && !isNodeAccepted(node))
				return IconProvider.getImage(((TreeNode)node).getLightIconName());
			return IconProvider.getImage(node.getNodeIconName());
		}
	}
}
