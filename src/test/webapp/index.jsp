<%@ taglib uri="urn:com.cj.msg" prefix="m" %>
<m:flashMessage> Saved. </m:flashMessage>
<m:flashMessage delay="2000">Held.</m:flashMessage>
[<m:flashMessage cond="false"> Plain. </m:flashMessage>]
<m:flashMessage/>
