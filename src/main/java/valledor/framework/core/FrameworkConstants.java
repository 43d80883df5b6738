package valledor.framework.core;

/**
 * Names of the framework's service, which the framework app and the plugins both know.
 */
public final class FrameworkConstants {
  public static final String FRAMEWORK_ACTION = "valledor.framework.action.FRAMEWORK_SERVICE";
  public static final String FRAMEWORK_PACKAGE = "valledor.framework";
  public static final String FRAMEWORK_SERVICE = "valledor.framework.core.FrameworkService";
}
