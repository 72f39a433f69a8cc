<%@ taglib uri="urn:com.cj.msg" prefix="msg" %>
<html><body>
<msg:flashMessage>Saved.</msg:flashMessage>
<msg:flashMessage delay="2000">Shown for two seconds.</msg:flashMessage>
<msg:flashMessage cond="false">Shown plainly.</msg:flashMessage>
</body></html>
