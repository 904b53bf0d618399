/* Stand-in for Baidu Frontia's signed-in user; the stand-in never signs anyone in. */
package com.baidu.frontia.api;

public class FrontiaUser {
}
