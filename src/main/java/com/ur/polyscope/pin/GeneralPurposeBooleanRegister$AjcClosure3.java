/*
 * Around closure for GeneralPurposeBooleanRegister.setOutputAction: run ignores its arguments,
 * calls setOutputAction_aroundBody2 with the stored register, action and join point, and returns
 * null.
 */
package com.ur.polyscope.pin;

import com.ur.polyscope.pin.actions.OutputPinAction;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GeneralPurposeBooleanRegister$AjcClosure3 extends AroundClosure {
   public GeneralPurposeBooleanRegister$AjcClosure3(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      GeneralPurposeBooleanRegister.setOutputAction_aroundBody2((GeneralPurposeBooleanRegister)state[0], (OutputPinAction)state[1], (JoinPoint)state[2]);
      return null;
   }
}
