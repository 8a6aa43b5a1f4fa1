package com.melvatra.connect.common.infrastructure.dataobjects.objects.ac;

import java.util.ArrayList;

/**
 * Stand-in for the common plug-in's user profile list of a machine (castor element <code>users</code>).
 */
public class Users
{
	private ArrayList userList = new ArrayList();

	public User[] getUser()
	{
		return (User[]) userList.toArray(new User[userList.size()]);
	}

	public User getUser(int index)
	{
		return (User) userList.get(index);
	}

	public int getUserCount()
	{
		return userList.size();
	}

	public void addUser(User user)
	{
		userList.add(user);
	}
}
