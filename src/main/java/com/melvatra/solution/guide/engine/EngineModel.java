/*
 * Wraps a Model tree of ModelObject nodes and addresses each node by a string key of type segments
 * joined by the bundle's path separator, each optionally followed by a name between the bundle's
 * name prefix and postfix. getModelObject walks the tree segment by segment, and the add, update,
 * delete, child listing and text expansion methods all locate nodes through it. loadObject turns a
 * node into a runtime value: it follows references, builds a map of children for types the plugin
 * says have no model, or else creates or parses the model instance held as the node's first
 * content object. All separators come from the Messages bundle, so keys built here and keys parsed
 * here agree only while those bundle entries stay consistent.
 */
package com.melvatra.solution.guide.engine;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.Content;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.Model;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.ModelObject;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.OnException;
import com.melvatra.connect.common.utilities.XMLParsingException;
import com.melvatra.guide.objects.SolutionException;
import com.melvatra.solution.plugin.ModelObjectType;
import com.melvatra.solution.plugin.SolutionPlugin;

import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import org.exolab.castor.types.AnyNode;

public class EngineModel {
	/**
	 * The backing tree; every mutating method changes it in place, so the changes are seen by
	 * anything else holding the same Model.
	 */
	private Model model;
	
	/**
	 * Holds the type and name (null when the segment carries no name) of one segment produced by
	 * splitPath.
	 */
	private class ModelNode {
		private String type;
		private String name;
		private String key;
		
		public ModelNode(String key, String type, String name) {
			this.type = type;
			this.name = name;
		}
		
		public String getKey() {
			return key;
		}
		
		public String getName() {
			return name;
		}
		
		public String getType() {
			return type;
		}
	}
	
	/**
	 * Appends the object's type to the owner key, adding a path separator only when the owner key
	 * does not already end with one, so no separator is doubled; a null owner makes the type alone
	 * the key. A non-blank name is then added between the name prefix and postfix, while a null or
	 * whitespace-only name leaves the key as type only. getChildrenKeys and getChildren depend on
	 * these keys resolving through getModelObject.
	 */
	public static String buildObjectKey(String ownerKey, ModelObject object) {
		String key = null;
		
		if (ownerKey == null) {
			key = object.getType();
		}
		else if (ownerKey.endsWith(Messages.getString("EngineModel.PathSeparator"))) { //$NON-NLS-1$
			key = ownerKey + object.getType();
		}
		else {
			key = ownerKey + Messages.getString("EngineModel.PathSeparator") + object.getType(); //$NON-NLS-1$
		}

		if ((object.getName() != null) && (object.getName().trim().length() > 0)) {
			key += Messages.getString("EngineModel.NamePrefix") + object.getName() + Messages.getString("EngineModel.NamePostfix"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		return key;
	}
	
	/**
	 * Cuts the key at its last path separator; a separator at index 0, or none at all, gives null,
	 * so a top-level key such as S + type (S standing for the separator) has no parent rather than
	 * an empty one.
	 */
	public static String getParentKey(String key) {
		int idx = key.lastIndexOf(Messages.getString("EngineModel.PathSeparator")); //$NON-NLS-1$
		
		if (idx < 1) {
			return null;
		}
		else {
			return key.substring(0, idx);
		}
	}
	
	/**
	 * Finds the last separator followed by the given type, then cuts at the next separator after
	 * it, giving the key down to and including that type's segment. For "SaSbSc" with type b: idx1
	 * = 2, the next separator is at 4, and the result is "SaSb". If that segment is the last one,
	 * no later separator exists and null is returned.
	 */
	public static String getParentKey(String key, String type) {
		int idx1 = key.lastIndexOf(Messages.getString("EngineModel.PathSeparator") + type); //$NON-NLS-1$
		
		if (idx1 < 0) {
			return null;
		}
		else {
			int idx2 = key.indexOf(Messages.getString("EngineModel.PathSeparator"), idx1 + 1); //$NON-NLS-1$
			
			if (idx2 < 1) {
				return null;
			}
			else {
				return key.substring(0, idx2);
			}
		}
	}
	
	public EngineModel(Model model) {
		this.model = model;
	}
	
	public Object getObject(String key) throws SolutionEngineException {
		return loadObject(key);
	}

	/**
	 * Returns null for a key that does not resolve; otherwise asks the plugin registry for the
	 * descriptor of the node's type.
	 */
	public ModelObjectType getModelObjectType(String key) {
		ModelObject modelObject = getModelObject(key);
		return (modelObject != null) ? SolutionPlugin.getDefault().getModelObjectType(modelObject.getType()) : null;
	}
	
	/**
	 * Starts at the model's top-level objects, matches each non-empty separator-delimited segment
	 * against the current level, then descends into the matched object's children. Empty segments
	 * are skipped, so leading, trailing or doubled separators make no difference. The first
	 * segment without a match returns null; an empty or all-separator key also gives null because
	 * idx stays -1. The match is stamped with the full key before it is returned.
	 */
	public ModelObject getModelObject(String key) {
		ModelObject[] modelObjects = this.model.getModelObject();
		// currObjects keeps the level where the last match was found, because modelObjects has
		// already moved on to that match's children when the loop ends.
		ModelObject[] currObjects = modelObjects;
		int  idx = -1;
		StringTokenizer toks = new StringTokenizer(key, Messages.getString("EngineModel.PathSeparator")); //$NON-NLS-1$
		
		while (toks.hasMoreTokens()) {
			String tok = toks.nextToken();
			
			if ((tok == null) || (tok.trim().length() == 0)){
				continue;
			}
			
			String type = tok;
			String name = null;
			
			// A segment that splits into exactly two parts around the name separator carries a
			// name, read between the first and last apostrophe of the second part; any other count
			// keeps the whole segment as the type, with no name.
			StringTokenizer t = new StringTokenizer(tok, Messages.getString("EngineModel.NameSeparator")); //$NON-NLS-1$
			
			if (t.countTokens() == 2) {
				type = t.nextToken();
				String n = t.nextToken();
				int i = n.indexOf("'"); //$NON-NLS-1$
				int j = n.lastIndexOf("'"); //$NON-NLS-1$
				name = n.substring(i + 1, j);
			}
			
			// With a blank type only the name is compared, ignoring case; if the name is null as
			// well, the loop stops at index 0 and takes the first object at that level.
			if ((type == null) || (type.trim().length() <= 0)) {
				for (idx = 0; ((idx < modelObjects.length) && ((name != null) && (!name.equalsIgnoreCase(modelObjects[idx].getName())))); idx += 1);
			}
			else {
				// Otherwise the type must match exactly and, when a name was given, the name must
				// match ignoring case; an unnamed segment takes the first object of that type.
				for (idx = 0; ((idx < modelObjects.length) && (!type.equals(modelObjects[idx].getType()) || ((name != null) && (!name.equalsIgnoreCase(modelObjects[idx].getName()))))); idx += 1);
			}
			
			if (idx >= modelObjects.length) {
				return null;
			}
			else {
				currObjects = modelObjects;
				modelObjects = modelObjects[idx].getModelObject();
			}			
		}
		
		if (idx < 0 || idx > currObjects.length) {
			return null;
		}
		else {
			currObjects[idx].setKey(key);
			return currObjects[idx];
		}
	}
	
	public Model getModel() {
		return model;
	}
	
	/**
	 * Splits the key at its last separator into a parent key and a final segment of type,
	 * optionally followed by the name separator and a name read between the first and last name
	 * postfix. A name separator at the very start of the segment is rejected. The new node holds
	 * the value as its only content object and is added to the parent, or to the model's top level
	 * when the parent key is absent, blank or does not resolve. Existing nodes are not checked, so
	 * a repeated key adds a second node with the same type and name.
	 */
	public void addObject(String key, String displayName, Object object, OnException[] onExceptions) throws SolutionEngineException {
		int idx = key.lastIndexOf(Messages.getString("EngineModel.PathSeparator")); //$NON-NLS-1$
		String parentKey = (idx > 0) ? key.substring(0, idx) : null;
		ModelObject parent = null;
		
		if ((parentKey != null) && (parentKey.trim().length() > 0)) {
			parent = getModelObject(parentKey);
		}
		
		String objectKey = (idx < 0) ? key : key.substring(idx + 1);
		int iat = objectKey.indexOf(Messages.getString("EngineModel.NameSeparator")); //$NON-NLS-1$
		String type = null;
		String name = null;
		
		if (iat < 0) {
			type = objectKey;
		}
		else if (iat == 0) {
			throw new SolutionEngineException(Messages.getString("EngineModel.NoTypeSpecified") + key); //$NON-NLS-1$
		}
		else {
			type = objectKey.substring(0, iat);
			String n = objectKey.substring(iat + 1);
			int idx1 = n.indexOf(Messages.getString("EngineModel.NamePostfix")); //$NON-NLS-1$
			int idx2 = n.lastIndexOf(Messages.getString("EngineModel.NamePostfix")); //$NON-NLS-1$
			name = n.substring(idx1 + 1, idx2);
		}
		
		Content content = new Content();
		content.addAnyObject(object);
		
		ModelObject modelObject = new ModelObject();
		modelObject.setContent(content);
		modelObject.setName(name);
		modelObject.setDisplayName(displayName);
		modelObject.setType(type);
		modelObject.setOnException(onExceptions);
		
		if (parent == null) {
			model.addModelObject(modelObject);
		}
		else {
			parent.addModelObject(modelObject);
		}		
	}
	
	/**
	 * Copies the display name, first content object (null without content) and exception handlers
	 * of the given node into a new node at key; the name comes from the key, and the node's
	 * children and reference are not copied.
	 */
	public void addObject(String key, ModelObject object) throws IndexOutOfBoundsException, SolutionEngineException {
		addObject(key, object.getDisplayName(), 
				   object.getContent() == null ? null : object.getContent().getAnyObject(0),
				    object.getOnException());
	}
	
	/**
	 * Replaces the node's first content object, creating a Content holder when there is none.
	 * Passing null drops the whole content, so the next load of a model type creates a fresh
	 * default instance. An unknown key throws, unlike deleteObject.
	 */
	public void updateObject(String key, Object object) throws SolutionEngineException {
		ModelObject modelObject = getModelObject(key);
		
		if (modelObject == null) {
			throw new SolutionEngineException(Messages.getString("EngineModel.UnknownModelObject") + key); //$NON-NLS-1$
		}
		else if (object == null) {
			modelObject.setContent(null);
		}
		else if (modelObject.getContent() == null) {
			modelObject.setContent(new Content());
			modelObject.getContent().addAnyObject(object);
		}
		else {
			modelObject.getContent().setAnyObject(0, object);
		}
	}
	
	/**
	 * A key that does not resolve is ignored. The parent is found by resolving the key without its
	 * last segment, and the node is removed from that parent's children, or the model's top level,
	 * by identity rather than by type or name.
	 */
	public void deleteObject(String key) throws SolutionEngineException {
		ModelObject modelObject = getModelObject(key);
		
		if (modelObject == null) {
			return;
		}
		
		int idx = key.lastIndexOf(Messages.getString("EngineModel.PathSeparator")); //$NON-NLS-1$
		String parentKey = (idx > 0) ? key.substring(0, idx) : null;
		ModelObject parent = null;
		
		if ((parentKey != null) && (parentKey.trim().length() > 0)) {
			parent = getModelObject(parentKey);
		}
		
		if (parent == null) {
			ModelObject[] objs = model.getModelObject();
			int ii = -1;
			
			for (int i = 0; i < objs.length; i += 1) {
				if (objs[i] == modelObject) {
					ii = i;
					break;
				}
			}
			
			if (ii >= 0) {
				model.removeModelObject(ii);
			}
		}
		else {
			ModelObject[] objs = parent.getModelObject();
			int ii = -1;
			
			for (int i = 0; i < objs.length; i += 1) {
				if (objs[i] == modelObject) {
					ii = i;
					break;
				}
			}
			
			if (ii >= 0) {
				parent.removeModelObject(ii);
			}
		}
	}
	
	/**
	 * Builds each child's key with buildObjectKey and loads it through getObject, so the array
	 * holds runtime values (references followed, model instances built) in child order.
	 */
	public Object[] getChildren(String ownerKey) throws SolutionEngineException {
		ModelObject modelObject = getModelObject(ownerKey);
		
		if (modelObject == null) {
			throw new SolutionEngineException(Messages.getString("EngineModel.UnknownModelObject") + ownerKey); //$NON-NLS-1$
		}
		else {
			ModelObject[] modObjs = modelObject.getModelObject();
			Object[] objs = new Object[modObjs.length];
			
			for (int i = 0; i < objs.length; i += 1) {
				String objKey = buildObjectKey(ownerKey, modObjs[i]);
				objs[i] = getObject(objKey);
			}
			
			return objs;
		}
	}
	
	/**
	 * Unlike getChildren, gives the raw child nodes without loading any values.
	 */
	public ModelObject[] getChildrenModels(String ownerKey) throws SolutionEngineException {
		ModelObject modelObject = getModelObject(ownerKey);
		
		if (modelObject == null) {
			throw new SolutionEngineException(Messages.getString("EngineModel.UnknownModelObject") + ownerKey); //$NON-NLS-1$
		}
		else {
			return modelObject.getModelObject();
		}
	}

	/**
	 * Keys keep the owner key exactly as passed, including any doubled or trailing separators.
	 */
	public String[] getChildrenKeys(String ownerKey) throws SolutionEngineException {
		ModelObject modelObject = getModelObject(ownerKey);
		
		if (modelObject == null) {
			throw new SolutionEngineException(Messages.getString("EngineModel.UnknownModelObject") + ownerKey); //$NON-NLS-1$
		}
		else {
			ModelObject[] modObjs = modelObject.getModelObject();
			String[] keys = new String[modObjs.length];
			
			for (int i = 0; i < keys.length; i += 1) {
				keys[i] = buildObjectKey(ownerKey, modObjs[i]);
			}
			
			return keys;
		}
	}
	
	/**
	 * Replaces each brace-enclosed key that resolves with that node's display name; braces around
	 * text that does not resolve stay in place, and an opening brace with no closing brace ends
	 * the scan. For "x{k}y" where k has display name N: i0 = 1, i1 = 3, t = "xNy", i1 becomes 3 -
	 * (5 - 3 - 1) = 2, so the next search starts just after N and the inserted name is never
	 * scanned again.
	 */
	public String expandText(String text) {
		if (text == null){
			return null;
		}

		int i0 = text.indexOf("{"); //$NON-NLS-1$
		
		while (i0 >= 0) {
			int i1 = text.indexOf("}", i0 + 1); //$NON-NLS-1$
			
			if (i1 >= 0) {
				String k = text.substring(i0 + 1, i1);
				ModelObject modelObject = getModelObject(k); 
				
				if (modelObject != null) {
					String t = ""; //$NON-NLS-1$
					
					if (i0 >= 1) {
						t += text.substring(0, i0);
					}
					
					t += modelObject.getDisplayName();
					
					if (i1 < (text.length() - 1)) {
						t += text.substring(i1 + 1);
					}
					
					// The scan goes on after the display name, where the rest of the text now starts.
					i1 = t.length() - (text.length() - i1 - 1);
					text = t;
				}
				
				i0 = text.indexOf("{", i1); //$NON-NLS-1$
			}
			else {
				i0 = -1;
			}
		}
			
		return text;
	}
	
	/**
	 * Builds the value of a type with no model: a HashMap from child type to an Object array of
	 * loaded child values. A child with a non-blank reference is loaded by that reference;
	 * otherwise its key is this key, a separator, its type and its optional name. Any child key
	 * that does not resolve throws.
	 */
	private Object childrenMap(String key, ModelObject modelObject) throws SolutionEngineException {
		HashMap childrenMap = new HashMap();
		ModelObject[] child = modelObject.getModelObject();
		
		for (int i = 0; i < child.length; i += 1) {
			String childKey;
			
			if ((child[i].getReference() != null) && (child[i].getReference().trim().length() > 0)) {
				childKey = child[i].getReference();
			}
			else {
				childKey = key + Messages.getString("EngineModel.PathSeparator"); //$NON-NLS-1$
				
				if ((child[i].getType() != null) && (child[i].getType().trim().length() > 0)) {
					childKey += child[i].getType(); 
				}
				
				if ((child[i].getName() != null) && (child[i].getName().trim().length() > 0)) {
					childKey +=  Messages.getString("EngineModel.NamePrefix") + child[i].getName() + Messages.getString("EngineModel.NamePostfix"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			
			ModelObject childModelObject = getModelObject(childKey);				

			if (childModelObject == null) {
				throw new SolutionEngineException(Messages.getString("EngineModel.ChildNotFound") + childKey); //$NON-NLS-1$
			}

			Vector childrenVector;
						
			if (childrenMap.containsKey(childModelObject.getType())) {
				childrenVector = (Vector)childrenMap.get(childModelObject.getType());
			}
			else {
				childrenVector = new Vector();
				childrenMap.put(childModelObject.getType(), childrenVector);
			}
			
			childrenVector.add(getObject(childKey));
		}
		
		// Replaces each Vector with an array; putting values for existing keys during the key-set
		// iteration leaves the keys unchanged.
		Iterator i = childrenMap.keySet().iterator();
		
		while (i.hasNext()) {
			String k = (String)i.next();
			Vector childrenVector = (Vector)childrenMap.get(k);
			Object[] childrenArray = new Object[childrenVector.size()];
			
			for (int c = 0; c < childrenArray.length; c += 1) {
				childrenArray[c] = childrenVector.get(c);
			}
			
			childrenMap.put(k, childrenArray);
		}
		
		return childrenMap;
	}
	
	/**
	 * Returns the key up to the last separator directly followed by contentProvider, or null when
	 * there is none or it sits at index 0.
	 */
	private String getContainerKey(String key, String contentProvider) {
		int idx = key.lastIndexOf(Messages.getString("EngineModel.PathSeparator") + contentProvider); //$NON-NLS-1$
		
		if (idx < 1) {
			return null;
		}
		else {
			return key.substring(0, idx);
		}
	}
	
	/**
	 * A key that does not resolve gives null, and a non-null reference is loaded in place of the
	 * node. For model types, AnyNode content is parsed by passing its string form to
	 * newModelInstance, and any other content is returned as stored; the parsed result is not
	 * stored back, so AnyNode content is parsed again on each load. A node with no content gets a
	 * default instance that is stored, so later loads return that same object.
	 */
	private Object loadObject(String key) throws SolutionEngineException {
		ModelObject modelObject = getModelObject(key);
		Object object = null;
		
		if (modelObject == null) {
			return null; 
		} 
		else if (modelObject.getReference() != null) {
			return getObject(modelObject.getReference());
		}	
		else {
			ModelObjectType objectInfo = SolutionPlugin.getDefault().getModelObjectType(modelObject.getType());
			
			if (objectInfo == null) {
				throw new SolutionEngineException(Messages.getString("EngineModel.NoInfoForType") + modelObject.getType()); //$NON-NLS-1$
			}
			else if (!objectInfo.hasModel()) {
				return childrenMap(key, modelObject);
			}
			else {
				if (modelObject.getContent() != null) {
					object = modelObject.getContent().getAnyObject(0);
					
					if (object instanceof AnyNode) {
						try {
							if (modelObject.getContent().getAnyObject(0) != null) {
								object = objectInfo.newModelInstance(modelObject.getContent().getAnyObject(0).toString());
							}
							else {
								object = objectInfo.newModelInstance();
							}
						} catch (XMLParsingException e) {
							throw new SolutionEngineException(e);
						} catch (IndexOutOfBoundsException e) {
							throw new SolutionEngineException(e);
						} catch (ClassNotFoundException e) {
							throw new SolutionEngineException(e);
						} catch (SolutionException e) {
							throw new SolutionEngineException(e);
						}
					}
				}
				else {
					try {
						object = objectInfo.newModelInstance();
					} catch (ClassNotFoundException e) {
						throw new SolutionEngineException(e);
					}
					
					Content content = new Content();
					content.addAnyObject(object);
					modelObject.setContent(content);
				}
				
				return object;
			}
		}
		
	}

	/**
	 * Produces one ModelNode per non-empty segment, using the same segment and name rules as
	 * getModelObject.
	 */
	private ModelNode[] splitPath(String path) {
		String key = ""; //$NON-NLS-1$
		Vector splitVector = new Vector();
		
		StringTokenizer toks = new StringTokenizer(path, Messages.getString("EngineModel.PathSeparator")); //$NON-NLS-1$
		
		while (toks.hasMoreTokens()) {
			String tok = toks.nextToken();
			
			if ((tok == null) || (tok.trim().length() == 0)){
				continue;
			}
			
			String type = tok;
			key = key + Messages.getString(Messages.getString("EngineModel.PathSeparator")) + type; //$NON-NLS-1$
			String name = null;
			
			StringTokenizer t = new StringTokenizer(tok, Messages.getString("EngineModel.NameSeparator")); //$NON-NLS-1$
			
			if (t.countTokens() == 2) {
				type = t.nextToken();
				String n = t.nextToken();
				int i = n.indexOf("'"); //$NON-NLS-1$
				int j = n.lastIndexOf("'"); //$NON-NLS-1$
				name = n.substring(i + 1, j);
				key = key + Messages.getString("EngineModel.NamePrefix") + name + Messages.getString("EngineModel.NamePostfix"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			splitVector.add(new ModelNode(key, type, name));
		}
		
		ModelNode[] splitArray = new ModelNode[splitVector.size()];
		
		for (int i = 0; i < splitArray.length; i += 1) {
			splitArray[i] = (ModelNode)splitVector.get(i);
		}
		
		return splitArray;
	}

	/**
	 * The key must resolve and its type must be registered; the new default instance replaces the
	 * first content object through updateObject and is returned.
	 */
	public Object createEmptyObject(String key) throws SolutionEngineException {
		ModelObject modelObject = getModelObject(key);
		
		if (modelObject == null) {
			throw new SolutionEngineException(Messages.getString("EngineModel.UNKNOWN_MODEL_OBJECT") + key); //$NON-NLS-1$
		}
		else {
			ModelObjectType objectType = SolutionPlugin.getDefault().getModelObjectType(modelObject.getType());
			
			if (objectType == null) {
				throw new SolutionEngineException(Messages.getString("EngineModel.UNKNOWN_MODEL_OBJECT_TYPE") + modelObject.getType()); //$NON-NLS-1$
			}
			else {
				Object object;
				
				try {
					object = objectType.newModelInstance();
				} catch (ClassNotFoundException e) {
					throw new SolutionEngineException(e);
				}
				
				updateObject(key, object);
				return object;
			}
		}
	}

	
}
