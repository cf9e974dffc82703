// Stand-in for the platform's versioning options (none are used here).
package com.lanvebex.enovia.versioning.util;

public class ENOVersioningOptions {
}
