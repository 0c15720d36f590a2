/*
 * An empty model type that holds no fields and declares no methods.
 */
package com.belbevik.driver.model;

public class InfoWindowModel
{
}
