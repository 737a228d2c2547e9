package com.valtevik.feedback.view.util;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

import ro.sync.options.PersistentObject;

/**
 * Converts persistent option objects to XML strings and back using JAXB.
 */
public final class PersistenceObjectUtil {
  /**
   * Constant used to set the property for marshalling XML.
   */
  private static final String COM_SUN_XML_BIND_XML_DECLARATION = "com.sun.xml.bind.xmlDeclaration";

  /**
   * Serialize to string a persistent object.
   * 
   * @param po The persistent object.
   * 
   * @return The serialized string.
   * 
   * @throws JAXBException If marshalling failed.
   */
  public static String serializePO(PersistentObject po) throws JAXBException {
    // The context is built from the runtime class on every call; a null object throws
    // NullPointerException here.
    JAXBContext jaxbContext = JAXBContext.newInstance(po.getClass());
    Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
    StringWriter sw = new StringWriter();
    // This property name is specific to the JAXB reference implementation and makes the output
    // omit the XML declaration. Other implementations may reject it with a PropertyException.
    jaxbMarshaller.setProperty(COM_SUN_XML_BIND_XML_DECLARATION, Boolean.FALSE);
    jaxbMarshaller.marshal(po, sw);
    return sw.toString();
  }

  /**
   * Deserialize from string the persistent object of the given class.
   * 
   * @param objStringRepresentation The string representation of the persistent
   *          object.
   * @param poClass                 The class of the persistent object.
   * 
   * @return The deserialized persistent object.
   * 
   * @throws JAXBException If unmarshalling failed.
   */
  public static PersistentObject deserializePO(String objStringRepresentation, Class<? extends PersistentObject> poClass)
      throws JAXBException {
    PersistentObject po = null;
    // The target type comes from the given class, not from the content of the string.
    JAXBContext jaxbContext = JAXBContext.newInstance(poClass);
    Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
    // Do not resolve DTDs or external entities
    XMLInputFactory inputFactory = XMLInputFactory.newInstance();
    inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
    inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
    try {
      // The stream reader comes from the restricted factory, so the settings above apply to
      // parsing. A root that is not a PersistentObject fails the cast.
      po = (PersistentObject) jaxbUnmarshaller.unmarshal(
          inputFactory.createXMLStreamReader(new StringReader(objStringRepresentation)));
    } catch (XMLStreamException e) {
      // Wrapped so that callers only have to handle JAXBException.
      throw new JAXBException(e);
    }
    return po;
  }

  /**
   * Private constructor.
   */
  private PersistenceObjectUtil() {
    // Nothing
  }
}
