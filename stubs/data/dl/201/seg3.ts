segment 3 of video 201
