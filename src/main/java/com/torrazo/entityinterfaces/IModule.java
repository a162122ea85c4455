/*
 * Declares a module instance that exposes its interfaces as connection points.
 */
package com.torrazo.entityinterfaces;

import java.util.List;

/**
 * A module instance.
 */
public interface IModule extends IElement
{
   List<IConnectionPoint> getConnectionPoints();
}
