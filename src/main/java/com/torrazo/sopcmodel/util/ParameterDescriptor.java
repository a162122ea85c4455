package com.torrazo.sopcmodel.util;

import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.parameterext.IParameterHDLType;
import com.torrazo.entityinterfaces.parameterext.IParameterHDLType.VHDLGenericType;
import com.torrazo.librarianinterfaces.IExtensible;
import com.torrazo.sopcmodel.extensions.IDisplayDetails;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Describes a parameter: name, types, default value, editable flag, display name, tooltip and
 * legal values. The tooltip is served as the IDisplayDetails extension.
 * @param <T> the Java value type
 */
public class ParameterDescriptor<T> implements IParameterDescriptor<T>, IExtensible, IDisplayDetails
{
   /**
    * One legal value and its display label.
    * @param <T> the value type
    */
   public static class Range<T>
   {
      private final T value;
      private final Object label;

      public Range(T value, Object label)
      {
         this.value = value;
         this.label = label;
      }

      public T getValue()
      {
         return value;
      }

      public Object getLabel()
      {
         return label;
      }
   }

   private String name;
   private Class<T> type;
   private VHDLGenericType hdlType = VHDLGenericType.STRING;
   private String defaultValueString;
   private boolean enabled = true;
   private boolean derived;
   private String displayName;
   private String description;
   private Collection<Range<?>> legalRanges;

   public ParameterDescriptor(String name, Class<T> type, String defaultValueString)
   {
      this.name = name;
      this.type = type;
      this.defaultValueString = defaultValueString;
   }

   /**
    * @param name parameter name
    * @param typeName an HDL type name such as "integer"; unknown names give string
    * @param defaultValueString the default value
    * @return a new descriptor whose HDL and Java types follow the type name
    */
   public static ParameterDescriptor<?> create(String name, String typeName, String defaultValueString)
   {
      ParameterDescriptor<?> pd = new ParameterDescriptor<Object>(name, Object.class, defaultValueString);
      pd.setTypeName(typeName);
      return pd;
   }

   /**
    * @param other any descriptor
    * @return a new descriptor with the other's values
    */
   public static ParameterDescriptor<?> create(IParameterDescriptor<?> other)
   {
      ParameterDescriptor<?> pd = create(other.getName(), "string", other.getDefaultValueString());
      pd.setEnabled(other.isEnabled());
      pd.setDerived(other.isDerived());
      if (other instanceof ParameterDescriptor)
      {
         ParameterDescriptor<?> from = (ParameterDescriptor<?>) other;
         pd.setParameterHDLType(from.getParameterHDLType());
         pd.type = castType(from.getType());
         pd.setDisplayName(from.getDisplayName());
         pd.setDescription(from.getDescription());
         pd.setLegalRanges(from.getLegalRanges());
      }
      return pd;
   }

   @SuppressWarnings("unchecked")
   private static <X> Class<X> castType(Class<?> type)
   {
      return (Class<X>) type;
   }

   /**
    * Sets the HDL type from its name and the Java type from the HDL type.
    * @param typeName such as "integer" or "std_logic_vector"; unknown names give string
    */
   public void setTypeName(String typeName)
   {
      VHDLGenericType hdl = VHDLGenericType.STRING;
      for (VHDLGenericType t : VHDLGenericType.values())
      {
         if (t.name().equalsIgnoreCase(typeName == null ? "" : typeName.trim()))
         {
            hdl = t;
         }
      }
      setParameterHDLType(hdl);
      switch (hdl)
      {
      case BOOLEAN:
         type = castType(Boolean.class);
         break;
      case STRING:
         type = castType(String.class);
         break;
      default:
         type = castType(Integer.class);
      }
   }

   @Override
   public String getName()
   {
      return name;
   }

   public void setName(String name)
   {
      this.name = name;
   }

   public Class<T> getType()
   {
      return type;
   }

   public IParameterHDLType.VHDLGenericType getParameterHDLType()
   {
      return hdlType;
   }

   public void setParameterHDLType(IParameterHDLType.VHDLGenericType hdlType)
   {
      this.hdlType = hdlType == null ? VHDLGenericType.STRING : hdlType;
   }

   @Override
   public String getDefaultValueString()
   {
      return defaultValueString;
   }

   public void setDefaultValueString(String defaultValueString)
   {
      this.defaultValueString = defaultValueString;
   }

   @Override
   public boolean isEnabled()
   {
      return enabled;
   }

   public void setEnabled(boolean enabled)
   {
      this.enabled = enabled;
   }

   @Override
   public boolean isDerived()
   {
      return derived;
   }

   public void setDerived(boolean derived)
   {
      this.derived = derived;
   }

   /** @return the display name, or the name when none is set */
   public String getDisplayName()
   {
      return displayName == null || displayName.length() == 0 ? name : displayName;
   }

   public void setDisplayName(String displayName)
   {
      this.displayName = displayName;
   }

   /** @return the tooltip, never null */
   @Override
   public String getDescription()
   {
      return description == null ? "" : description;
   }

   public void setDescription(String description)
   {
      this.description = description;
   }

   /** @return the legal values, or null when any value is legal */
   public Collection<Range<?>> getLegalRanges()
   {
      return legalRanges;
   }

   public void setLegalRanges(Collection<Range<?>> legalRanges)
   {
      this.legalRanges = legalRanges == null ? null : new ArrayList<Range<?>>(legalRanges);
   }

   @Override
   public boolean hasExtension(Class<?> extensionType)
   {
      return extensionType == IDisplayDetails.class;
   }

   @Override
   public <X> X getExtension(Class<X> extensionType)
   {
      return hasExtension(extensionType) ? extensionType.cast(this) : null;
   }

   @Override
   public String toString()
   {
      return name;
   }
}
