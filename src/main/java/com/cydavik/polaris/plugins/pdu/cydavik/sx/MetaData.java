/*
 * Adds nothing of its own; all behaviour comes from AbstractBaseMetaData.
 */
package com.cydavik.polaris.plugins.pdu.cydavik.sx;

import com.cydavik.polaris.plugins.pdu.core.AbstractBaseMetaData;

public class MetaData extends AbstractBaseMetaData {

}
