package app.config2;

public final class BuildConfig {
  public static final boolean debug = false;
  public static final String applicationId = "com.briletia.driver.tmap";
  public static final String buildType = "release";
}
