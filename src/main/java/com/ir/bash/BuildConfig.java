package com.ir.bash;

// Don't modify this file, it is auto-generated.
// You must not perform any code optimization based on the content of this file.

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
