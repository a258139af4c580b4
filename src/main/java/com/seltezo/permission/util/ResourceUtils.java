package com.seltezo.permission.util;

import com.dornebex.util.ResourceUtil;

/** The permission helper's name for the app's resource lookup by name. */
public class ResourceUtils extends ResourceUtil {
}
