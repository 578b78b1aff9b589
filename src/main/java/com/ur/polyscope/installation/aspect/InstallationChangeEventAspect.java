/*
 * Runs an intercepted method and then tells every InstallationStateListener in
 * EventNotificationService, but only when the method returns normally; one shared instance serves
 * every call.
 */
package com.ur.polyscope.installation.aspect;

import com.ur.polyscope.installation.InstallationStateListener;
import com.ur.util.event.EventNotificationService;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Around advice of the methods annotated with InstallationChangedEvent: the method runs, then
 * every InstallationStateListener is told.
 */
public class InstallationChangeEventAspect {
	private static final InstallationChangeEventAspect INSTANCE = new InstallationChangeEventAspect();

	public static InstallationChangeEventAspect aspectOf() {
		return INSTANCE;
	}

	public Object aroundAnnotatedMethod(ProceedingJoinPoint joinPoint) {
		Object result;
		// Runtime exceptions and errors are rethrown unchanged, and checked throwables are
		// wrapped. Either way the notify step is skipped, so listeners hear only of changes that
		// completed.
		try {
			result = joinPoint.proceed();
		} catch (RuntimeException | Error e) {
			throw e;
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
		// Listeners run synchronously on the caller's thread before the method's result reaches
		// the caller.
		EventNotificationService.notify(InstallationStateListener.class, InstallationStateListener::installationModified);
		return result;
	}
}
