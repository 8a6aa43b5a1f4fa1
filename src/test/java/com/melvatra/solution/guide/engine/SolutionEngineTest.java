/*
 * Starts engines on the welcome plan and checks the guide they show. startEngine listens for
 * SHOW_GUIDE before init and start and collects each guide in guides. titles flattens a guide's
 * elements into one string for comparison. The files written through PluginFixture first feed the
 * welcome plan, as the expected titles show.
 */
package com.melvatra.solution.guide.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.ImplementationPlan;
import com.melvatra.guide.objects.EngineGuide;
import com.melvatra.guide.objects.EngineGuideElement;
import com.melvatra.solution.events.IEngineEvent;
import com.melvatra.solution.events.IEngineListener;
import com.melvatra.solution.events.NotificationManagerHandler;
import com.melvatra.solution.plugin.PluginFixture;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Tests the welcome plan in the engine, as the plug-in loads it at start-up and on home
 */
public class SolutionEngineTest
{
	/**
	 * JUnit makes a new instance for each test, so this list starts empty every time.
	 */
	private List guides = new ArrayList();

	@Before
	public void setUp() throws Exception
	{
		PluginFixture.start();
	}

	private SolutionEngine startEngine(ImplementationPlan plan) throws Exception
	{
		SolutionEngine engine = new SolutionEngine();
		// The listener is registered before init and start so the first SHOW_GUIDE is not missed.
		NotificationManagerHandler.getInstance().addListener("SOLUTION_ENGINE", new IEngineListener() { //$NON-NLS-1$
			public void engineInstruction(IEngineEvent event)
			{
				if (event.getType() == IEngineEvent.SHOW_GUIDE)
					guides.add(event.getSource());
			}
		});
		engine.init(plan);
		engine.start();
		return engine;
	}

	/**
	 * A task adds "title;", and a label adds its title followed by its own elements in brackets,
	 * recursively. A label over two tasks therefore gives "Recently used projects[Alpha;Beta;]".
	 */
	private String titles(EngineGuideElement[] elements)
	{
		StringBuffer titles = new StringBuffer();
		for (int i = 0; i < elements.length; i++)
		{
			if (elements[i].getTask() != null)
				titles.append(elements[i].getTask().getTitle()).append(';');
			else
				titles.append(elements[i].getLabel().getTitle()).append('[').append(titles(elements[i].getLabel().getGuideElements())).append(']');
		}
		return titles.toString();
	}

	@Test
	public void testWelcomePlan() throws Exception
	{
		// "Gone" is listed but has no plan file, and the expected titles leave it out.
		PluginFixture.write("Projects/rcntused.xml", "<projects><project name=\"Alpha\"/><project name=\"Gone\"/><project name=\"Beta\"/></projects>"); //$NON-NLS-1$ //$NON-NLS-2$
		PluginFixture.write("Projects/Alpha/implementation.pln", "<implementationPlan name=\"Alpha\"/>"); //$NON-NLS-1$ //$NON-NLS-2$
		PluginFixture.write("Projects/Beta/implementation.pln", "<implementationPlan name=\"Beta\"/>"); //$NON-NLS-1$ //$NON-NLS-2$
		ImplementationPlan plan = SolutionManager.getInstance().loadWelcomeGuide();
		SolutionEngine engine = startEngine(plan);
		PluginFixture.dispatch();
		assertSame(plan, engine.getPlan());
		// One engine start shows exactly one guide.
		assertEquals(1, guides.size());
		EngineGuide guide = (EngineGuide) guides.get(0);
		assertEquals("Solution", guide.getName()); //$NON-NLS-1$
		assertEquals("New project;Open existing project;Recently used projects[Alpha;Beta;]", titles(guide.getGuideElements())); //$NON-NLS-1$
		engine.finish();
	}

	@Test
	public void testHomeWithoutTask() throws Exception
	{
		PluginFixture.write("Projects/rcntused.xml", "<projects/>"); //$NON-NLS-1$ //$NON-NLS-2$
		// the fixture sends a new engine home, with no task selected
		EngineFixture fixture = new EngineFixture();
		assertEquals("New project;Open existing project;", titles(((EngineGuide) fixture.last(IEngineEvent.SHOW_GUIDE)).getGuideElements())); //$NON-NLS-1$
		// Going home selects no task and loads no plan, so getPlan is null, unlike the welcome
		// plan passed to init above.
		assertNull(fixture.engine.getPlan());
		fixture.engine.finish();
	}

	@Test
	public void testParentKey()
	{
		// getParentKey cuts the key after the segment named Machines when more follows it. When
		// that segment comes last, null comes back.
		assertEquals("/Solution@name='S'/Machines@name='M'", //$NON-NLS-1$
			EngineModel.getParentKey("/Solution@name='S'/Machines@name='M'/Machine@name='X'", "Machines")); //$NON-NLS-1$ //$NON-NLS-2$
		assertNull(EngineModel.getParentKey("/Solution@name='S'/Machines@name='M'", "Machines")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
