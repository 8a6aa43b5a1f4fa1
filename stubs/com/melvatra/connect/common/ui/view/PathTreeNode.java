package com.melvatra.connect.common.ui.view;

import java.io.File;

/**
 * Stand-in for the common plug-in's node of a workspace file: its content is
 * the file's workspace path, and it is named after the file without the
 * extension.
 */
public abstract class PathTreeNode extends TreeNode
{
	private String iconName;

	/**
	 * @param path the workspace path of the file.
	 * @param iconName the IconProvider key of the node's icon.
	 */
	public PathTreeNode(String path, ITreeNode parent, String iconName)
	{
		super(path, parent);
		this.iconName = iconName;
	}

	/** @return the workspace path of the file. */
	public String getPath()
	{
		return (String)getContent();
	}

	/** @return the extension, with its dot, that the node's name leaves out. */
	protected abstract String getFileExtension();

	public String getNodeName()
	{
		String name = getPath().substring(getPath().lastIndexOf(File.separatorChar) + 1);
		String extension = getFileExtension();
		if (extension != null && name.endsWith(extension))
			return name.substring(0, name.length() - extension.length());
		return name;
	}

	public String getNodeIconName()
	{
		return iconName;
	}

	/** The path, which is unique in the workspace. */
	public String getUniqueID()
	{
		return getPath();
	}
}
