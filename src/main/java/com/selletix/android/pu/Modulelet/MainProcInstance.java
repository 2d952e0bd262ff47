/*
 * Static gateway shared by the modulelets. It holds one ModuleProc and one StubProc, both created
 * when the class loads, behind static call methods.
 */
package com.selletix.android.pu.Modulelet;

import com.selletix.android.pu.Framework.ID.StubID;
import com.selletix.android.pu.Framework.ModuleProc;
import com.selletix.android.pu.Framework.StubProc;

public class MainProcInstance {

    private static ModuleProc  m_ModuleProc = new ModuleProc();
	private static StubProc  m_StubProc = new StubProc();

    public static boolean CallModuleProc(Object object){
		// The lock flag defaults to true.
		return m_ModuleProc.selletixCallModuleProc(object,true);
    }

    public static boolean CallModuleProc(Object object, boolean lock){
		return m_ModuleProc.selletixCallModuleProc(object,lock);
    }

	public static boolean CallModuleProcUnLock(Object object){
		return m_ModuleProc.selletixCallModuleProcUnLock(object);
	}

    /**
     * Being protected, this is callable from classes in this package and from subclasses, which is
     * how the modulelets and helpers reach the stubs.
     */
    protected static boolean CallStubProc(StubID stubID,int commandID, Object message){
		return m_StubProc.selletixCallStubProc(stubID,commandID,message);
    }
}
