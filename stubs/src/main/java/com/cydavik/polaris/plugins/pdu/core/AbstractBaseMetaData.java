// Stand-in for the host's plug-in metadata base class; the plug-in calls none of its members.
package com.cydavik.polaris.plugins.pdu.core;

public abstract class AbstractBaseMetaData {
}
