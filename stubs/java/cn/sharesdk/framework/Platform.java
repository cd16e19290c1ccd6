package cn.sharesdk.framework;

/** Stand-in for the ShareSDK share platform, for building the app here; only its names are used. */
public abstract class Platform {

	public static class ShareParams {
	}
}
