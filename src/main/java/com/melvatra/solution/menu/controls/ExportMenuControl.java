/*
 * Writes the whole implementation plan to a file the user picks. The plan's model object is first
 * updated from the engine model and the plan is serialized to a string, so a failure in either
 * throws StepControlException before any dialog opens. A save dialog then picks the path,
 * defaulting to the plan name plus .prd, and an existing file needs a Yes before it is
 * overwritten. Write errors are shown in a message box rather than thrown, and the success box
 * appears only after a write that did not fail.
 */
package com.melvatra.solution.menu.controls;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.ImplementationPlan;
import com.melvatra.connect.common.utilities.XMLParsingException;
import com.melvatra.connect.common.utilities.XMLUtil;
import com.melvatra.guide.objects.IImplementationModel;
import com.melvatra.solution.guide.engine.EngineModel;
import com.melvatra.solution.guide.engine.SolutionEngineException;
import com.melvatra.solution.guide.engine.SolutionManager;
import com.melvatra.solution.tasks.common.control.IControl;
import com.melvatra.solution.tasks.common.control.StepControlException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jdom.Element;

/**
 * Implementation IControl to export a whole project
 */
public class ExportMenuControl implements IControl {
	/**
	 * Stored by init; applyCommand needs it for getPlan.
	 */
	private IImplementationModel implementationModel = null;

	public void init(IImplementationModel model) {
		this.implementationModel = model;
	}

	public void setTargetKey(String targetKey) {
	}

	public void applyCommand(Object objectTarget) throws StepControlException {
		EngineModel model = (EngineModel) objectTarget;
		ImplementationPlan plan = this.implementationModel.getPlan();

		String modelContent = null;
		try {
			// Runs before the conversion below, so the serialized plan includes this update.
			SolutionManager.updateContents(model, "/", plan.getModel().getModelObject());
		} catch (SolutionEngineException e) {
			throw new StepControlException(e);
		}

		try {
			modelContent = XMLUtil.convertCastorToString(plan);
		} catch (XMLParsingException e) {
			throw new StepControlException(e);
		}

		// Each dialog gets its own new Shell, which is disposed right after the dialog returns.
		FileDialog fileDialog = new FileDialog(new Shell(), SWT.SAVE);

		fileDialog.setFileName(plan.getName() + ".prd");
		fileDialog.setFilterExtensions(new String[] { "*.prd", "*.*" });

		String path = fileDialog.open();
		fileDialog.getParent().dispose();
		// A null path means the dialog was cancelled, so nothing is written.
		if (path == null) {
			return;
		}
		File currentFile = new File(path);
		if (currentFile.exists()) {
			MessageBox messageBox = new MessageBox(new Shell(), SWT.YES | SWT.NO);
			messageBox.setText(Messages.getString("ExportMenuControl.exportTitle"));
			messageBox.setMessage(Messages.getString("ExportMenuControl.exportMessage"));
			int response = messageBox.open();
			messageBox.getParent().dispose();
			// Only an explicit No stops the export; otherwise the existing file is replaced.
			if (response == SWT.NO) {
				return;
			}
		}
		Writer output = null;
		try {
			// FileWriter truncates the file and writes in the platform default character encoding.
			output = new BufferedWriter(new FileWriter(currentFile));
			output.write(modelContent);
			// closing writes what is still buffered, so its failure is a write error too
			output.close();
		} catch (IOException e) {
			MessageBox messageBox = new MessageBox(new Shell(), SWT.OK);
			messageBox.setText(Messages.getString("ExportMenuControl.importMessage"));
			messageBox.setMessage(e.getMessage());
			messageBox.open();
			messageBox.getParent().dispose();
			return;
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					// It fails only after a write error, which was already shown.
					e.printStackTrace();
				}
			}
		}
		MessageBox messageBox = new MessageBox(new Shell(), SWT.OK);
		messageBox.setText(Messages.getString("ExportMenuControl.exportTitle2"));
		messageBox.setMessage(Messages.getString("ExportMenuControl.exportMessage2"));
		messageBox.open();
		messageBox.getParent().dispose();
	}

	public Object getObject() {
		return null;
	}

	public Element getObjectElement() {
		return null;
	}
}
