package com.ur.polyscope.pin;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GeneralPurposeBooleanRegister$AjcClosure1 extends AroundClosure {
   public GeneralPurposeBooleanRegister$AjcClosure1(Object[] state) {
      super(state);
   }

   /**
    * Ignores args and uses the captured state, whose indices must match the array built in
    * setIOPinAction. Returns null because the setter is void.
    */
   public Object run(Object[] args) {
      GeneralPurposeBooleanRegister.setIOPinAction_aroundBody0((GeneralPurposeBooleanRegister)state[0], (PinAction)state[1], (JoinPoint)state[2]);
      return null;
   }
}
