package com.ur.polyscope.pin;

import com.ur.polyscope.pin.actions.OutputPinAction;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GeneralPurposeBooleanRegister$AjcClosure3 extends AroundClosure {
   public GeneralPurposeBooleanRegister$AjcClosure3(Object[] state) {
      super(state);
   }

   /**
    * Ignores args and uses the captured state, whose indices must match the array built in
    * setOutputAction. Returns null because the setter is void.
    */
   public Object run(Object[] args) {
      Object[] closureState = this.state;
      GeneralPurposeBooleanRegister.setOutputAction_aroundBody2((GeneralPurposeBooleanRegister)closureState[0], (OutputPinAction)closureState[1], (JoinPoint)closureState[2]);
      return null;
   }
}
