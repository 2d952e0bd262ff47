/*
 * Empty base type that implements Serializable, so model subclasses can be written with Java
 * serialization.
 */
package com.selletix.android.pu.Base;

import java.io.Serializable;

public class BaseModel implements Serializable {
}
