/*
 * Abstract tree-selection composite whose add action works on the tree's current selection, or on
 * a pending external node when nothing is selected, then notifies listeners.
 */
package com.melvatra.solution.model.objects.metadata;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Datasource;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Table;
import com.melvatra.connect.common.ui.components.SelectObjectsComposite;
import com.melvatra.connect.common.ui.view.ITreeNode;
import com.melvatra.solution.objects.DataSourceNode;
import com.melvatra.solution.objects.TableNode;

import org.eclipse.swt.widgets.Composite;

public abstract class SelectMetaDataObjectsComposite extends SelectObjectsComposite
{
	public SelectMetaDataObjectsComposite(Composite parent, int style, boolean single, boolean formLook)
	{
		super(parent, style, single, formLook);
	}

	protected void onAdd()
	{

		Table table = null;
		TableNode tableNode = null;
		DataSourceNode dataSourceNode = null;
		Datasource datasource = null;

		ITreeNode[] sel = getTree().getSelection(null);

		if (sel == null && getTree() == null)
		{
			return;
		}

		// With no tree selection, the external node becomes a one-element selection and is
		// cleared, so the same external node is added only once.
		if (sel == null)
		{

			// external
			sel = new ITreeNode[1];
			sel[0] = getExternalNode();
			setExternalNode(null);

		}

		addManipultaions(sel);

		addExternalObjectsToList(sel);

		// Listeners are notified only after the selection has been applied and added to the list.
		fireInternalEvent(0);

	}

}
