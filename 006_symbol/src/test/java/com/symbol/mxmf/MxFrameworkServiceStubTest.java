package com.symbol.mxmf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The framework contract on the wire: the proxy's three calls reach the stub's methods. */
@RunWith(RobolectricTestRunner.class)
public class MxFrameworkServiceStubTest {
    static final MxFrameworkServiceStub SERVICE = new MxFrameworkServiceStub() {
        public String processXml(String xml) { return "xml:" + xml; }
        public String executeWithParams(String xml, Map map) { return xml + map; }
        public String getValue(String key) { return "value:" + key; }
    };

    @Test
    public void proxyMarshalsEachCall() throws Exception {
        assertSame(SERVICE, MxFrameworkServiceStub.asInterface(SERVICE));
        IMxFrameworkService2 remote = new MxFrameworkServiceProxy(SERVICE);
        assertEquals("xml:<a/>", remote.processXml("<a/>"));
        Map<String, String> map = new HashMap<String, String>();
        map.put("k", "v");
        assertEquals("<b/>{k=v}", remote.executeWithParams("<b/>", map));
        assertEquals("value:AllBuiltInCsps", remote.getValue("AllBuiltInCsps"));
        assertEquals("com.symbol.mxmf.IMxFrameworkService", SERVICE.getInterfaceDescriptor());
    }
}
