/*
 * Evaluates a Condition written as a postfix sequence of BooleanOperations. Operand operations
 * push a Boolean computed from a semaphore's selected value, a model object's status, the guide's
 * completion status, or flags on the engine and its current guide. AND and OR pop two values, NOT
 * pops one, and the final top of the stack is the answer. A shared instance is reached through
 * getInstance.
 */
package com.melvatra.solution.guide.engine;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.BooleanOperation;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.Condition;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.ModelObject;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.types.BooleanOperator;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.types.CompletionStatus;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.types.ObjectStatus;
import com.melvatra.solution.model.objects.semaphore.Semaphore;

import java.util.Stack;

public class ConditionEvaluator {
	private static ConditionEvaluator conditionEvaluator = new ConditionEvaluator();
	
	private ConditionEvaluator() {
	}
	
	public static ConditionEvaluator getInstance() {
		return conditionEvaluator;
	}
	
	
	/**
	 * @param condition
	 * @param guideStatus
	 * @param solutionEngine
	 * @return
	 */
	public boolean evaluate(Condition condition, CompletionStatus guideStatus, 
			SolutionEngine solutionEngine) throws SolutionEngineException {

		// Holds Boolean results. For [EQUALS a=x, EQUALS b=y, OR] with a matching and b not: push
		// true, push false, then OR pops both and pushes true, which is returned.
		Stack stack = new Stack();
		BooleanOperation[] opers = condition.getOperation();
		
		for (int i = 0; i < opers.length; i++) {
			// Operators matching none of these branches push nothing and are skipped.
			if (opers[i].getOp() == BooleanOperator.EQUALS)
				stack.push(new Boolean(exprEquals(opers[i].getSemaphore(), opers[i].getValue(), solutionEngine.getModel())));
			else
			if (opers[i].getOp() == BooleanOperator.NOTEQUALS)
				stack.push(new Boolean(!exprEquals(opers[i].getSemaphore(), opers[i].getValue(), solutionEngine.getModel())));
			else
			if (opers[i].getOp() == BooleanOperator.AND) {
				// Needs two values on the stack; with fewer, pop throws EmptyStackException. Both
				// operands are already evaluated, so neither side is skipped.
				boolean op1 = ((Boolean)stack.pop()).booleanValue();
				boolean op2 = ((Boolean)stack.pop()).booleanValue();
				stack.push(new Boolean(op1 && op2));
			}
			else
			if (opers[i].getOp() == BooleanOperator.OR) {
				boolean op1 = ((Boolean)stack.pop()).booleanValue();
				boolean op2 = ((Boolean)stack.pop()).booleanValue();
				stack.push(new Boolean(op1 || op2));
			}
			else
			if (opers[i].getOp() == BooleanOperator.NOT) {
				stack.push(new Boolean(!((Boolean)stack.pop()).booleanValue()));
			}
			else
			if (opers[i].getOp() == BooleanOperator.ONNEWGUIDE)
				stack.push(new Boolean(guideStatus == null || guideStatus == CompletionStatus.INITIALIZED));
			else 
			if (opers[i].getOp() == BooleanOperator.ONWORKINGGUIDE)
				stack.push(new Boolean(guideStatus == CompletionStatus.UNCOMPLETED));
			else
			if (opers[i].getOp() == BooleanOperator.ONCOMPLETEDGUIDE)
				stack.push(new Boolean(guideStatus == CompletionStatus.COMPLETED));
			else
			if (opers[i].getOp() == BooleanOperator.ISOK)
				stack.push(new Boolean(isObjectOK(opers[i].getValue(), solutionEngine.getModel())));
			else
			if (opers[i].getOp() == BooleanOperator.ISEDITORCLOSED)
				stack.push(new Boolean(isEditorClosed(solutionEngine)));
			else
			if (opers[i].getOp() == BooleanOperator.ONINNERCALL)
				stack.push(new Boolean(onInnerCall(solutionEngine)));
			else
			if (opers[i].getOp() == BooleanOperator.ISTASKCOMPLETED)
				stack.push(new Boolean(isTaskCompleted(solutionEngine, opers[i])));
			
			
		}
		
		// Only the top value is returned and any values left beneath it are ignored; an empty
		// sequence throws EmptyStackException here.
		return ((Boolean)stack.pop()).booleanValue();
	}
	
	/**
	 * @param solutionEngine
	 * @param operation
	 * @return
	 */
	private boolean isTaskCompleted(SolutionEngine solutionEngine, BooleanOperation operation) {
		// Delegates to the engine for the task referenced by the operation.
		return solutionEngine.isTaskCompleted(operation.getTask());
	}
	
	/**
	 * @param solutionEngine
	 * @return
	 */
	private boolean onInnerCall(SolutionEngine solutionEngine) throws SolutionEngineException {
		// Reads a flag from the engine's current guide; getGuide may throw
		// SolutionEngineException.
		return solutionEngine.getGuide().getOnInnerCall();
	}
	
	/**
	 * @param solutionEngine
	 * @return
	 */
	private boolean isEditorClosed(SolutionEngine solutionEngine) throws SolutionEngineException {
		return solutionEngine.getGuide().getIsEditorClosed();
	}
	
	/**
	 * @param key
	 * @return
	 */
	private boolean isObjectOK(String key, EngineModel model) throws SolutionEngineException {
		// An unknown key is an error rather than false, and the exception message ends with the
		// key.
		ModelObject modelObject = model.getModelObject(key);
		if (modelObject == null)
			throw new SolutionEngineException(Messages.getString("ConditionEvaluator.UNKNOWN_CONDITION_OBJECT") + key);
		return modelObject.getStatus() == ObjectStatus.OK;
	}
	
	/**
	 * @param uid
	 * @param value
	 * @param model
	 * @return
	 */
	private boolean exprEquals(String uid, String value, EngineModel model) throws SolutionEngineException {
		Semaphore semaphore;

		try {
			// A found object that is not a Semaphore raises ClassCastException here.
			semaphore = (Semaphore)model.getObject(uid);
		} catch (SolutionEngineException e) {
			throw new SolutionEngineException(e);
		}
	
		if (semaphore == null) {
			// A missing semaphore is an error, with the uid appended to the message.
			throw new SolutionEngineException(Messages.getString("ConditionEvaluator.UnknownSemaphore") + uid);
		}
		// Exact string match; a null selected value gives false.
		return value.equals(semaphore.getSelectedValue());
	}
}
