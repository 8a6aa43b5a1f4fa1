/*
 * Gives tests an engine driven the way the views drive it. The constructor registers a GUIDE
 * channel whose manager hands each event to IGuideListener.userRequest, and it makes the engine
 * that channel's listener. It also listens itself on SOLUTION_ENGINE and PROBLEMS before calling
 * home. request broadcasts a guide event and dispatches; afterwards, events holds every engine
 * instruction received and problems holds the latest problem outcomes. last and guide read those
 * records back, newest first.
 */
package com.melvatra.solution.guide.engine;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.types.MenuAction;
import com.melvatra.guide.objects.EngineGuide;
import com.melvatra.guide.objects.EngineMenuOption;
import com.melvatra.guide.objects.ValidationOutcome;
import com.melvatra.solution.events.IEngineEvent;
import com.melvatra.solution.events.IEngineListener;
import com.melvatra.solution.events.IGuideEvent;
import com.melvatra.solution.events.IGuideListener;
import com.melvatra.solution.events.IProblemEvent;
import com.melvatra.solution.events.IProblemListener;
import com.melvatra.solution.events.ISolutionEvent;
import com.melvatra.solution.events.ISolutionListener;
import com.melvatra.solution.events.NotificationManager;
import com.melvatra.solution.events.NotificationManagerHandler;
import com.melvatra.solution.guide.ui.GuideEvent;
import com.melvatra.solution.model.objects.implementationproject.ImplementationProject;
import com.melvatra.solution.plugin.PluginFixture;

import java.util.ArrayList;
import java.util.List;

/**
 * Test support: an engine sent home on the welcome guide and joined to its channels as the views
 * join it, with what it sends to the views recorded.
 */
public class EngineFixture implements IEngineListener, IProblemListener
{
	public static final String PROJECT_KEY = "/ImplementationProject@name='#id#'"; //$NON-NLS-1$

	public SolutionEngine engine;
	/** The engine events, in order. */
	public List events = new ArrayList();
	/** The outcomes of the last problem event. */
	public ValidationOutcome[] problems;

	public EngineFixture() throws Exception
	{
		PluginFixture.start();
		engine = new SolutionEngine();
		NotificationManagerHandler handler = NotificationManagerHandler.getInstance();
		handler.addNotificationManager("GUIDE", new NotificationManager() { //$NON-NLS-1$
			protected void fireEvent(ISolutionListener listener, ISolutionEvent event)
			{
				((IGuideListener) listener).userRequest((IGuideEvent) event);
			}
		});
		// The listeners are registered before home so that the SHOW_GUIDE event home sends is
		// recorded. dispatch then runs what home queued.
		handler.addListener("GUIDE", engine); //$NON-NLS-1$
		handler.addListener("SOLUTION_ENGINE", this); //$NON-NLS-1$
		handler.addListener("PROBLEMS", this); //$NON-NLS-1$
		engine.home();
		PluginFixture.dispatch();
	}

	/** Creates a project from the welcome guide as the new-project task does. */
	public static EngineFixture newProject(String name, String projectType) throws Exception
	{
		EngineFixture fixture = new EngineFixture();
		fixture.request("NewProject", IGuideEvent.SELECTED); //$NON-NLS-1$
		fixture.nameProject(name, projectType);
		fixture.request(fixture, IGuideEvent.DONE);
		return fixture;
	}

	/** Fills the name and type step of the new-project task as its page does. */
	public void nameProject(String name, String projectType) throws Exception
	{
		// The object is fetched, changed and handed back with updateObject, the way a page hands
		// back its working object.
		ImplementationProject project = (ImplementationProject) engine.getObject(PROJECT_KEY);
		project.setName(name);
		project.setParentSolutionType("CDC Solution"); //$NON-NLS-1$
		project.setProjectType(projectType);
		// The project type serves as both the data source's display name and its type.
		project.setDatasourceDisplayName(projectType);
		project.setDatasourceType(projectType);
		project.setClientType("ETL"); //$NON-NLS-1$
		// The project mode is set on the manager, not on the project.
		SolutionManager.getInstance().setProjectMode(4);
		engine.updateObject(PROJECT_KEY, project);
	}

	public void engineInstruction(IEngineEvent event)
	{
		events.add(event);
	}

	public void problemOccurred(IProblemEvent event)
	{
		// Each problem event replaces the whole array, so it holds only the outcomes of the last
		// event.
		problems = (ValidationOutcome[]) event.getSource();
	}

	/** A menu option as the guide view hands it on when it is chosen. */
	public static EngineMenuOption option(String uid, MenuAction action, String guide)
	{
		EngineMenuOption option = new EngineMenuOption();
		option.setUid(uid);
		option.setAction(action);
		option.setGuide(guide);
		return option;
	}

	/** Sends a user request as the guide view does and runs what follows. */
	public void request(Object source, int type)
	{
		// The broadcast goes to every GUIDE listener, which is the engine unless a test removes
		// it. dispatch runs what the engine queued before the caller checks events.
		NotificationManagerHandler.getInstance().getNotificationManager("GUIDE").broadcastEvent(new GuideEvent(source, type)); //$NON-NLS-1$
		PluginFixture.dispatch();
	}

	/** Returns the source of the last engine event of the type, or null. */
	public Object last(int type)
	{
		// The scan starts at the newest event, so when two SHOW_GUIDE events are recorded, the
		// later one's source is returned.
		for (int i = events.size() - 1; i >= 0; i--)
		{
			if (((IEngineEvent) events.get(i)).getType() == type)
				return ((IEngineEvent) events.get(i)).getSource();
		}
		return null;
	}

	/** The name of the guide shown last. */
	public String guide()
	{
		// A SHOW_GUIDE event must already be recorded, since last returns null otherwise.
		return ((EngineGuide) last(IEngineEvent.SHOW_GUIDE)).getName();
	}
}
